/*
 * Supplies the rows of the side menu list, taken from a list of SliderMenu entries or, when that
 * list is null, from four built-in entries. images and names are parallel default arrays indexed
 * by position. Entry titles and remote icons override them, with icons fetched by
 * FileUtils.loadIcon and the default image passed as fallback. Rows reuse views through a
 * ViewHolder kept in the view's tag.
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
import com.oblarel.NewCloudApp.beans.SliderMenu;
import com.oblarel.NewCloudApp.tools.FileUtils;

import java.util.List;

public class MenuLvAdapter extends BaseAdapter {

    private List<SliderMenu> list = null;
    private Context context;

    private int[] images = {
            R.drawable.menu_asmanagement, R.drawable.menu_basedata, R.drawable.menu_permissionsetting,
            R.drawable.menu_databackup
    };
    private String[] names = {
            "账套管理", "基础资料", "权限设置", "数据备份"
    };
    /**
     * Handed unchanged to each FileUtils.loadIcon call.
     */
    private long deadTime;
    private String TAG = "MenuLvAdapter";
    public MenuLvAdapter(Context context,List<SliderMenu> list,long deadTime){
        this.context = context;
        this.list = list;
        this.deadTime = deadTime;
    }

    @Override
    public int getCount() {
        // A non-null list may be longer than images and names.
        return list==null?names.length:list.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads list directly, so it expects a non-null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates the row and tags it with a holder once; recycled views fetch that holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_menu, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty list gives a count of zero, so the defaults are drawn when list is null.
        if(list!=null&&list.size()!=0){
            SliderMenu menu = list.get(position);
            String title = menu.getTitle();
            // A null or empty title falls back to the default name for this position, or to an
            // empty string from position four on.
            viewHolder.textView.setText(title==null||title.length()==0?(position<names.length?names[position]:""):title);
            String url = menu.getUrl();
            // Without a url the icon is left as it was on a recycled view. The default image at
            // this position, or the last one past the defaults, is passed to loadIcon together
            // with deadTime.
            if(url!=null&&url.length()!=0){
                url = menu.getImageBaseUrl()+url;
                FileUtils.loadIcon(context,url,viewHolder.imageView,images[Math.min(position,images.length-1)], deadTime);
            }
        }else{
            viewHolder.textView.setText(names[position]);
            viewHolder.imageView.setImageResource(images[position]);
        }
        return convertView;
    }

    /**
     * Caches the icon and label views of one menu row.
     */
    class ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_lv_home);
            textView = (TextView) view.findViewById(R.id.tv_lv_home);
        }
    }

}
