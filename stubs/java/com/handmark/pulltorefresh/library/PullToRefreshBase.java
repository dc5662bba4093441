package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Android-PullToRefresh: a vertical frame of header, refreshable view and footer.
 * Dragging down while the view is at its top (or up at its bottom, in Mode.BOTH) grows the header
 * (footer); releasing past its content size refreshes until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two of the library's modes exist here, so a list cannot be set to pull from its end
     * alone or to have pulling switched off.
     */
    public enum Mode { PULL_FROM_START, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    private final T refreshableView;
    private LoadingLayoutBase header, footer;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private final int touchSlop;
    private float downY;
    private int pulling; // 0 none, 1 header, -1 footer
    private boolean released, refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        setHeaderLayout(new TextLoadingLayout(context, "下拉刷新", "松开刷新"));
        setFooterLayout(new TextLoadingLayout(context, "上拉加载更多", "松开加载更多"));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Called while the footer grows, so the last rows stay visible above it. */
    protected abstract void keepEndInView();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Both listener kinds are kept here side by side, and a pull-down reports to each of them,
     * whereas the library's two setters each clear the other kind, so only the listener last set
     * is called.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    public void setHeaderLayout(LoadingLayoutBase layout) {
        if (header != null) {
            removeView(header);
        }
        header = layout;
        addView(layout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        layout.reset();
    }

    public void setFooterLayout(LoadingLayoutBase layout) {
        if (footer != null) {
            removeView(footer);
        }
        footer = layout;
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        layout.reset();
    }

    /** Shows the header refreshing at once (doScroll is not animated) and reports a pull-down. */
    public void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            pulling = 1;
            startRefreshing();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        setPulled(header, 0);
        setPulled(footer, 0);
        header.reset();
        footer.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && isReadyForPullStart()) {
                    pulling = 1;
                } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                    pulling = -1;
                }
                if (pulling != 0) {
                    downY = ev.getY();
                    released = false;
                    (pulling > 0 ? header : footer).pullToRefresh();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0 || refreshing) {
            return false;
        }
        LoadingLayoutBase layout = pulling > 0 ? header : footer;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int distance = (int) Math.max(0, pulling * (ev.getY() - downY) / FRICTION);
                setPulled(layout, distance);
                if (pulling < 0) {
                    keepEndInView();
                }
                int size = contentSize(layout);
                layout.onPull(distance / (float) size);
                if (distance >= size != released) {
                    released = !released;
                    if (released) {
                        layout.releaseToRefresh();
                    } else {
                        layout.pullToRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (released && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefreshing();
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return true;
    }

    private void startRefreshing() {
        refreshing = true;
        LoadingLayoutBase layout = pulling > 0 ? header : footer;
        setPulled(layout, contentSize(layout));
        layout.refreshing();
        if (pulling > 0) {
            if (listener != null) {
                listener.onRefresh(this);
            }
            if (listener2 != null) {
                listener2.onPullDownToRefresh(this);
            }
        } else if (listener2 != null) {
            listener2.onPullUpToRefresh(this);
        } else if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private int contentSize(LoadingLayoutBase layout) {
        int size = layout.getContentSize();
        return size > 0 ? size : (int) (60 * getResources().getDisplayMetrics().density);
    }

    /**
     * The library reveals its header and footer by scrolling the whole frame past them; here the
     * header or footer itself is resized, so the refreshable view above or below it shrinks while
     * it is shown.
     */
    private static void setPulled(View layout, int height) {
        LayoutParams lp = (LayoutParams) layout.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            layout.requestLayout();
        }
    }

    /** The header/footer used until the app sets its own: one line of label text. */
    private static class TextLoadingLayout extends LoadingLayoutBase {
        private final TextView text;
        private CharSequence pullLabel, releaseLabel, refreshingLabel = "正在加载...";

        TextLoadingLayout(Context context, CharSequence pull, CharSequence release) {
            super(context);
            pullLabel = pull;
            releaseLabel = release;
            text = new TextView(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            text.setPadding(0, pad, 0, pad);
            text.setGravity(Gravity.CENTER);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public int getContentSize() {
            return text.getHeight();
        }

        @Override
        public void pullToRefresh() {
            text.setText(pullLabel);
        }

        @Override
        public void releaseToRefresh() {
            text.setText(releaseLabel);
        }

        @Override
        public void onPull(float scaleOfLayout) {
        }

        @Override
        public void refreshing() {
            text.setText(refreshingLabel);
        }

        @Override
        public void reset() {
            text.setText(pullLabel);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
        }
    }
}
