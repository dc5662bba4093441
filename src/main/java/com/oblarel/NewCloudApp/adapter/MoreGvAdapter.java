/*
 * BaseAdapter for one GridView with two modes, chosen by whether list is null: the built-in names
 * and images arrays, or the SaveHomeModule entries of the list. getView reuses rows through a
 * ViewHolder kept as the view tag. In list mode it fills each title and icon from the module,
 * falling back to the built-in name and image of the same position. deadTime is only passed on to
 * FileUtils.loadIcon.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.SaveHomeModule;
import com.oblarel.NewCloudApp.tools.FileUtils;

import java.util.List;

/**
 * One grid of the More page. With no module list it shows the built-in icons and names; otherwise
 * one tile per module (position = list index, as MoreActivity's click handler expects), with the
 * module's title and its icon from baseUrl + url, the built-in icon of the same position standing
 * in while it loads.
 */
public class MoreGvAdapter extends BaseAdapter {

    private Context context;
    private int[] images;
    private String[] names;
    private List<SaveHomeModule> list;
    private long deadTime;

    public MoreGvAdapter(Context context, int[] images, String[] names, List<SaveHomeModule> list, long deadTime) {
        this.context = context;
        this.images = images;
        this.names = names;
        this.list = list;
        this.deadTime = deadTime;
    }

    @Override
    public int getCount() {
        // Without a list the tile count is names.length. With one it is the module count, which
        // may be larger than either array.
        return list == null ? names.length : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a String in array mode and a SaveHomeModule in list mode, so callers must cast
        // according to the mode.
        return list == null ? names[position] : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_gv, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The modulo keeps the index in range when there are more modules than built-in images:
        // with 8 images, position 9 falls back to images[1]. A position past the end of names gets
        // an empty default name.
        int defaultImg = images[position % images.length];
        String defaultName = position < names.length ? names[position] : "";
        if (list != null) {
            SaveHomeModule module = list.get(position);
            String title = module.getModuleTitle();
            // A null or empty module title falls back to the built-in name of this position.
            viewHolder.textView.setText(title == null || title.length() == 0 ? defaultName : title);
            String url = module.getUrl();
            if (url != null && url.length() != 0) {
                FileUtils.loadIcon(context, module.getBaseUrl() + url, viewHolder.imageView, defaultImg, deadTime);
            } else {
                // With no url nothing is downloaded; the built-in icon is set directly, which also
                // replaces an icon left on a recycled tile.
                viewHolder.imageView.setImageResource(defaultImg);
            }
        } else {
            viewHolder.textView.setText(defaultName);
            viewHolder.imageView.setImageResource(defaultImg);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_more_gv);
            textView = (TextView) view.findViewById(R.id.tv_more_gv);
        }
    }
}
