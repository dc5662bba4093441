package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.Video;
import com.oblarel.NewCloudApp.tools.SingleAdapter;

import java.util.List;

/**
 * Lessons of a recorded course: number, title and state. The current lesson is drawn in the main
 * colour and marked "学习中"; a lesson without a published video (videoId shorter than 20
 * characters, the rule the player uses) is marked "未开课", a watched one "已学习".
 */
public class AlivcListAdapter extends SingleAdapter<Video> {

    /**
     * A list position. setCurrentItem only stores it; rows are redrawn only when the caller
     * notifies the adapter.
     */
    private int currentItem;

    public AlivcListAdapter(Context context, List<Video> list, int currentItem) {
        super(context, list, R.layout.item_alivc_list);
        this.currentItem = currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    @Override
    protected void bindData(ViewHolder holder, Video video, int position) {
        TextView tvNum = (TextView) holder.getView(R.id.tv_alivc_num);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_alivc_item_title);
        TextView tvState = (TextView) holder.getView(R.id.tv_alivc_state);
        // Two digits with a leading zero: position 0 shows "01" and position 9 shows "10". From
        // position 99 on the number grows to three digits.
        tvNum.setText(String.format("%02d", position + 1));
        tvTitle.setText(video.getTitle());

        String videoId = video.getVideoId();
        // A null videoId counts as not open.
        boolean open = videoId != null && videoId.length() >= 20;
        boolean current = position == currentItem;
        // The colour is set on every bind, so a recycled row never keeps the main colour of the
        // current lesson.
        int color = ContextCompat.getColor(context, current ? R.color.colorMain : R.color.colorText);
        tvNum.setTextColor(color);
        tvTitle.setTextColor(color);
        tvState.setTextColor(color);
        // The order matters: the current lesson is "学习中" even when it is unopened or already
        // watched.
        if (current) {
            tvState.setText("学习中");
        } else if (!open) {
            tvState.setText("未开课");
        } else if (video.isPlayed()) {
            tvState.setText("已学习");
        } else {
            // Clears a state text left by a recycled row.
            tvState.setText("");
        }
    }
}
