package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.SliderMenu;
import com.oblarel.NewCloudApp.tools.FileUtils;

import java.util.List;

/**
 * Base-data menu: each entry's title and its icon (imageBaseUrl + url). A null list shows nothing.
 */
public class BaseDataLvAdapter extends BaseAdapter {

    private Context context;
    private List<SliderMenu> list;

    public BaseDataLvAdapter(Context context, List<SliderMenu> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_base_data, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SliderMenu menu = list.get(position);
        viewHolder.textView.setText(menu.getTitle());
        String url = menu.getUrl();
        if (url != null && url.length() != 0) {
            FileUtils.loadImage(context, menu.getImageBaseUrl() + url, viewHolder.imageView);
        } else {
            viewHolder.imageView.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_base_data);
            textView = (TextView) view.findViewById(R.id.tv_base_data);
        }
    }
}
