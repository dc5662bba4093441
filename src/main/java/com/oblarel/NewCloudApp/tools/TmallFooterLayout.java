/*
 * Builds the footer shown when pulling up to load more, on top of the pull-to-refresh library's
 * LoadingLayoutBase. The constructor inflates the layout and finds the inner frame, the label and
 * the progress bar, then calls reset so both start hidden. The library's state callbacks (pull,
 * release, refreshing, reset) only change the label text and show or hide the spinner, which is
 * visible only while refreshing.
 */
package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayoutBase;
import com.oblarel.NewCloudApp.accountant.R;

/**
 * 天猫风格 下拉显示加载更多的布局
 */
public class TmallFooterLayout extends LoadingLayoutBase {

    private ProgressBar mCatImage;
    private FrameLayout mInnerLayout;
    private AnimationDrawable animCat;
    private TextView label;

    public TmallFooterLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tmall_footer_loadinglayout, this);
        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mCatImage = (ProgressBar) mInnerLayout.findViewById(R.id.pull_to_refresh_cat);
        label = (TextView) mInnerLayout.findViewById(R.id.label);
        // Pins the inner frame to the top of this layout by changing its existing layout params
        // object.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
        lp.gravity = Gravity.TOP;
        reset();
    }

    @Override
    public int getContentSize() {
        // Reports the inner frame's height as the content size, which is 0 until the first layout
        // pass.
        return mInnerLayout.getHeight();
    }

    @Override
    public void pullToRefresh() {
        label.setVisibility(VISIBLE);
        mCatImage.setVisibility(GONE);
    }

    @Override
    public void releaseToRefresh() {
        label.setText("松开加载更多");
        label.setVisibility(VISIBLE);
            mCatImage.setVisibility(GONE);
    }

    @Override
    public void onPull(float scaleOfLayout) {
        label.setVisibility(VISIBLE);
            mCatImage.setVisibility(GONE);
    }

    @Override
    public void refreshing() {
        label.setVisibility(VISIBLE);
        label.setText("正在加载中");
            mCatImage.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        label.setText("查看更多");
            mCatImage.setVisibility(GONE);
        label.setVisibility(GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
    }

}
