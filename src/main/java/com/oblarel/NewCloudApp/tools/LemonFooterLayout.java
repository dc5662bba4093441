/*
 * Footer view for the pull-to-refresh library's load-more action. The constructor inflates the
 * layout into this view, looks up the inner frame, hint text and progress bar, and pins the frame
 * to the bottom. Every state callback makes the hint text visible without changing its wording.
 * The label setters only store the values they are given.
 */
package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayoutBase;
import com.oblarel.NewCloudApp.accountant.R;

public class LemonFooterLayout extends LoadingLayoutBase{

    private FrameLayout mInnerLayout;
    private TextView mSubFootText;
    private ProgressBar progressBar;

    private final int ROTATE_ANIM_DURATION = 180;
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;
    private TextView mHeaderText;
    private ImageView mGoodsImage;
    private ImageView mPersonImage;
    private AnimationDrawable animP;

    public LemonFooterLayout(Context context) {
        super(context);
        // Inflates with this as the parent, so the layout's views become children here and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.lemon_header_loading_up_layout, this);
        mInnerLayout = (FrameLayout) findViewById(R.id.xlistview_footer_content);
        mSubFootText = (TextView) mInnerLayout.findViewById(R.id.xlistview_footer_hint_textview);
        progressBar = (ProgressBar) mInnerLayout.findViewById(R.id.xlistview_footer_progressbar);

        // The cast needs the inner frame's parent in the inflated layout to be a FrameLayout, or
        // it throws ClassCastException; BOTTOM keeps the content against the bottom edge.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;

        mPullLabel = context.getString(R.string.pull_to_load_more);
        mRefreshingLabel = context.getString(R.string.load_more);
        // Called last, after every view field is assigned, because reset dereferences mInnerLayout
        // and mSubFootText.
        reset();
    }

    @Override
    public int getContentSize() {
        // Reports the inner frame's laid-out height, which is 0 before the first layout pass.
        return mInnerLayout.getHeight();
    }

    @Override
    public void pullToRefresh() {
        // Each state callback logs under the tag "gogogo" and only makes the hint visible; the
        // label text is never changed.
        Log.e("gogogo","开始上拉");
        mSubFootText.setVisibility(View.VISIBLE);
    }

    @Override
    public void releaseToRefresh() {
        Log.e("gogogo","加载头部完全显示");
        mSubFootText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPull(float scaleOfLayout) {
        Log.e("gogogo","下拉拖动时的回调");
        mSubFootText.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshing() {
        Log.e("gogogo", "refreshing");
        // Both refreshing and reset show the inner frame and hint, so the footer looks the same in
        // every state.
        mInnerLayout.setVisibility(View.VISIBLE);
        // 文字
        mSubFootText.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        Log.e("gogogo", "reset");
        mInnerLayout.setVisibility(View.VISIBLE);

        mSubFootText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Stored only; none of the three label fields is applied to any view here.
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
