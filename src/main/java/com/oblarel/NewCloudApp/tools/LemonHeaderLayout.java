/*
 * Moves one hint text and a spinner through the pull-to-refresh states. Pull and release show
 * their labels with the spinner hidden, refreshing shows the loading label with the spinner
 * visible, and reset goes back to the pull label. The setters only replace the label fields, so a
 * new label appears the next time a state method runs. getContentSize reports the height of the
 * inflated content, which is 0 before layout.
 */
package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayoutBase;
import com.oblarel.NewCloudApp.accountant.R;

/**
 * Pull-to-refresh loading layout with a hint text and a spinner; the content sits in the middle,
 * so it serves as header and as footer.
 */
public class LemonHeaderLayout extends LoadingLayoutBase {

    private View mContent;
    private TextView mHintText;
    private ProgressBar mProgressBar;

    private CharSequence mPullLabel = "继续拖动刷新";
    private CharSequence mReleaseLabel = "松开刷新";
    private CharSequence mRefreshingLabel = "正在加载...";

    public LemonHeaderLayout(Context context) {
        super(context);
        // Inflating with this layout as parent attaches the views as its children, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.lemon_header_layout, this);
        mContent = findViewById(R.id.lemon_header_content);
        mHintText = (TextView) findViewById(R.id.lemon_header_text);
        mProgressBar = (ProgressBar) findViewById(R.id.lemon_header_progress);
        // Starts in the pull state: pull label shown, spinner hidden.
        reset();
    }

    @Override
    public int getContentSize() {
        // Reports the inner content's height, not the height of the whole layout.
        return mContent.getHeight();
    }

    @Override
    public void pullToRefresh() {
        mHintText.setText(mPullLabel);
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void releaseToRefresh() {
        mHintText.setText(mReleaseLabel);
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void onPull(float scaleOfLayout) {
    }

    @Override
    public void refreshing() {
        mHintText.setText(mRefreshingLabel);
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        mHintText.setText(mPullLabel);
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Does not change the text already shown.
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }
}
