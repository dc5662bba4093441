/*
 * Binds SliderMenu entries to list rows through SingleAdapter: the title as text, and an icon
 * loaded by FileUtils.loadImage.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.SliderMenu;
import com.oblarel.NewCloudApp.tools.FileUtils;
import com.oblarel.NewCloudApp.tools.SingleAdapter;

import java.util.List;

/**
 * Base-data menu: each entry's title and its icon (imageBaseUrl + url). A null list shows nothing.
 */
public class BaseDataLvAdapter extends SingleAdapter<SliderMenu> {

    public BaseDataLvAdapter(Context context, List<SliderMenu> list) {
        super(context, list, R.layout.item_base_data);
    }

    @Override
    protected void bindData(ViewHolder holder, SliderMenu menu, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_base_data);
        ((TextView) holder.getView(R.id.tv_base_data)).setText(menu.getTitle());
        String url = menu.getUrl();
        // Base and url are joined with no separator, so base "B/" and url "i.png" load "B/i.png";
        // the base itself is not checked.
        if (url != null && url.length() != 0) {
            FileUtils.loadImage(context, menu.getImageBaseUrl() + url, imageView);
        } else {
            // Clearing the image keeps a recycled row from showing the previous entry's icon.
            imageView.setImageDrawable(null);
        }
    }
}
