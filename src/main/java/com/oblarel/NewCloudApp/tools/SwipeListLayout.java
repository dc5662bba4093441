/*
 * Lets a ViewDragHelper slide the content child sideways over the actions child. onFinishInflate
 * picks both children, and onLayout pins the actions to the right edge while placing the content
 * at itemLeft. Touches go to the helper, whose callback keeps the content between -hiddenViewWidth
 * and 0 and records each new left. On release, the speed or the position picks a status, and
 * setStatus slides there while computeScroll drives each frame. Listeners hear when a slide starts
 * and, separately, when the status changes.
 */
package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * List row that swipes left to reveal actions. First child: the actions, laid out at the right
 * edge behind; second child: the row's content (give it a background), dragged over them.
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private View hiddenView;
    private View itemView;
    /**
     * Set only in onLayout, so before the first layout it is 0 and Open puts the content at 0.
     */
    private int hiddenViewWidth;
    /** Current left edge of itemView, kept across re-layouts. */
    private int itemLeft;
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;
    private final ViewDragHelper dragHelper;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    /** Opens or closes the row, sliding when smooth, and reports a change of status. */
    public void setStatus(Status newStatus, boolean smooth) {
        Status old = status;
        status = newStatus;
        int target = newStatus == Status.Open ? -hiddenViewWidth : 0;
        // When the content already sits at the target, no start callback is sent, yet a change of
        // status is still reported below.
        if (itemView != null && itemView.getLeft() != target) {
            if (listener != null) {
                if (newStatus == Status.Open) {
                    listener.onStartOpenAnimation();
                } else {
                    listener.onStartCloseAnimation();
                }
            }
            // smoothSlideViewTo returns false when there is nothing to animate, and then the
            // content jumps instead.
            if (smooth && dragHelper.smoothSlideViewTo(itemView, target, itemView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                // Stops any slide in progress so it cannot move the content after the jump.
                dragHelper.abort();
                moveItemTo(target);
            }
        }
        if (old != newStatus && listener != null) {
            listener.onStatusChanged(newStatus);
        }
    }

    private void moveItemTo(int left) {
        // offsetLeftAndRight moves by a difference: from left -200 to target 0 it shifts by +200.
        itemView.offsetLeftAndRight(left - itemView.getLeft());
        itemLeft = left;
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without two children, the view lays out as a plain FrameLayout.
        if (hiddenView == null || itemView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int width = right - left;
        hiddenViewWidth = hiddenView.getMeasuredWidth();
        hiddenView.layout(width - hiddenViewWidth, 0, width, hiddenView.getMeasuredHeight());
        // While a drag or slide runs, itemLeft follows the helper, so a re-layout does not snap
        // the row. When idle, it comes from the status: with actions 200 px wide, Open gives -200.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            itemLeft = status == Status.Open ? -hiddenViewWidth : 0;
        }
        itemView.layout(itemLeft, 0, itemLeft + itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return itemView != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Once a horizontal drag is captured, the parent list may not intercept the rest of the
        // gesture.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // keep the list from taking over a horizontal drag
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the later moves of the gesture coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // The argument true lets the helper defer settling while a layout pass is running; each
        // frame moves the slide one step.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content is captured, so the actions stay in place.
            return child == itemView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets shouldInterceptTouchEvent treat a sideways move as a drag.
            return hiddenViewWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // For actions 200 px wide, a left of -250 becomes -200 and a left of 30 becomes 0.
            return Math.max(-hiddenViewWidth, Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Recording the left keeps the dragged position if a layout pass happens mid-drag.
            itemLeft = left;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean open;
            // The velocities are in pixels per second, and a fling past 500 decides the status
            // regardless of position.
            if (xvel < -500) {
                open = true;
            } else if (xvel > 500) {
                open = false;
            } else {
                // For actions 200 px wide, a slow release at -120 opens the row and one at -80
                // closes it.
                open = itemLeft < -hiddenViewWidth / 2;
            }
            setStatus(open ? Status.Open : Status.Close, true);
        }
    }
}
