/*
 * Feeds a grid of tool tiles, each an icon over a title. With a null or empty list, tiles come
 * from the built-in names and images arrays by index. Otherwise each Tools entry gives a title and
 * a relative icon path, which is joined to its base URL and passed to FileUtils.loadIcon with a
 * built-in drawable and deadTime. Views are recycled through a ViewHolder kept in each view's tag.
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
import com.oblarel.NewCloudApp.beans.Tools;
import com.oblarel.NewCloudApp.tools.FileUtils;

import java.util.List;

public class ToolsGvAdapter extends BaseAdapter {
    private Context context;
    private List<Tools> list = null;
    /**
     * Built-in icons; entry i goes with names[i], and both arrays hold nine entries.
     */
    private int[] images={
            R.drawable.tool_icon_invoic,
            R.drawable.tool_icon_code,
            R.drawable.tool_icon_taxrate,
            R.drawable.tool_icon_calculator,
            R.drawable.tool_icon_taxsaving,
            R.drawable.tool_icon_added_valuetax,
            R.drawable.tool_icon_added_taxincidence,
            R.drawable.tool_icon_favourable,
            R.drawable.tool_icon_all_subjects,};

    private String[] names = {"发票管理","法规库","税率查询","个税计算器","工薪节税器","增值税计算器","税负查询","税收优惠","分录大全"};
    /**
     * Set once in the constructor and passed to every icon load.
     */
    private long deadTime;

    public ToolsGvAdapter(Context context, List<Tools> list, long deadTime) {
        this.context = context;
        this.list = list;
        this.deadTime = deadTime;
    }

    @Override
    public int getCount() {
        // With no list the grid falls back to the built-in names.
        return list==null ? names.length : list.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new view is inflated and its holder saved as the tag; a recycled view reuses that
        // holder, so findViewById runs once per view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gv_tools, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        if (list == null || list.size() == 0) {
            holder.textView.setText(names[i]);
            holder.imageView.setImageResource(images[i]);
        }else{
            Tools tool = list.get(i);
            String title = tool.getTitle();
            // A null or empty title falls back to the built-in name at the same index, or to an
            // empty string from the tenth tile on.
            holder.textView.setText(title == null || title.length() == 0 ? (i < names.length ? names[i] : "") : title);
            String icon = tool.getIconsUrl();
            // With no icon path the method returns before any load, leaving the image view as it
            // was.
            if (icon == null || icon.length() == 0) {
                return view;
            }
            // The path is appended to the base URL with no separator added; for tile 11 the
            // fallback index is min(11, 8) = 8.
            icon = tool.getImageBaseUrl() + icon;
            // images[i] (the last one past the built-in tools) is passed as the fallback drawable
            // and deadTime is passed through unchanged to the loader.
            FileUtils.loadIcon(context, icon, holder.imageView, images[Math.min(i, images.length - 1)], deadTime);
        }
        return view;
    }

    class ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_gv_tools);
            textView = (TextView) view.findViewById(R.id.tv_gv_tools);
        }
    }
}
