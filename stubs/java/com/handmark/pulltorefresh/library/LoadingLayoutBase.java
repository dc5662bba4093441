package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Android-PullToRefresh: base of the header/footer shown while pulling. Its height
 * is set by PullToRefreshBase to the pulled distance; the children keep their natural height, so
 * a child with gravity TOP or BOTTOM shows from that edge.
 */
public abstract class LoadingLayoutBase extends FrameLayout implements ILoadingLayout {

    public LoadingLayoutBase(Context context) {
        super(context);
    }

    /** Height the content needs to be fully shown; a pull this long triggers a refresh. */
    public abstract int getContentSize();

    public abstract void pullToRefresh();

    public abstract void releaseToRefresh();

    public abstract void onPull(float scaleOfLayout);

    public abstract void refreshing();

    public abstract void reset();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }
}
