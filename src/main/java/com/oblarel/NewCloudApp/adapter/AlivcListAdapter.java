package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.Video;

import java.util.List;

/**
 * Lessons of a recorded course: number, title and state. The current lesson is drawn in the main
 * colour and marked "学习中"; a lesson without a published video (videoId shorter than 20
 * characters, the rule the player uses) is marked "未开课", a watched one "已学习".
 */
public class AlivcListAdapter extends BaseAdapter {

    private Context context;
    private List<Video> list;
    private int currentItem;

    public AlivcListAdapter(Context context, List<Video> list, int currentItem) {
        this.context = context;
        this.list = list;
        this.currentItem = currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alivc_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Video video = list.get(position);
        holder.tvNum.setText(String.format("%02d", position + 1));
        holder.tvTitle.setText(video.getTitle());

        String videoId = video.getVideoId();
        boolean open = videoId != null && videoId.length() >= 20;
        boolean current = position == currentItem;
        int color = ContextCompat.getColor(context, current ? R.color.colorMain : R.color.colorText);
        holder.tvNum.setTextColor(color);
        holder.tvTitle.setTextColor(color);
        holder.tvState.setTextColor(color);
        if (current) {
            holder.tvState.setText("学习中");
        } else if (!open) {
            holder.tvState.setText("未开课");
        } else if (video.isPlayed()) {
            holder.tvState.setText("已学习");
        } else {
            holder.tvState.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvNum, tvTitle, tvState;

        public ViewHolder(View view) {
            tvNum = (TextView) view.findViewById(R.id.tv_alivc_num);
            tvTitle = (TextView) view.findViewById(R.id.tv_alivc_item_title);
            tvState = (TextView) view.findViewById(R.id.tv_alivc_state);
        }
    }
}
