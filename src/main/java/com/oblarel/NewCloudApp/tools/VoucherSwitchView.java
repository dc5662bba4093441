/*
 * Draws a two-state switch in which a ball child slides along a background whose fill blends from
 * an unchecked color to a checked color as the ball moves. Measuring gives the ball's travel
 * distance. Taps and flings flip the state through toggle, while drags move the ball directly and
 * snap it to the nearer end when the finger lifts. Every move runs through one ObjectAnimator on
 * the ball's translationX, whose update callback recolors the background, so its animated value is
 * also the ball's current position. A flip made before the size is known is replayed after the
 * first global layout.
 */
package com.oblarel.NewCloudApp.tools;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.oblarel.NewCloudApp.accountant.R;

public class VoucherSwitchView extends RelativeLayout implements Checkable,ValueAnimator.AnimatorUpdateListener{

    private View mBallView;
    private GradientDrawable mGradientDrawable;
    /**
     * True when the ball belongs at the far end; toggle flips this before any animation runs.
     */
    private boolean mIsChecked;
    private ObjectAnimator mBallMoveAnimator;
    /**
     * The ball travels from 0 (unchecked) to this value (checked); it stays 0 until a measure pass
     * or a touch sets it.
     */
    private int mMaxBallMoveDistance;
    private static int COLOR_CHECK = 0xFFFF5A1D;
    private static int COLOR_UNCHECK = 0xFFFFBC04;
    private GestureDetector mGestureDetector;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Set when a toggle ran while the travel distance was still 0, so the move must be replayed
     * after layout.
     */
    private boolean mDelay;
    /**
     * Set once a drag has moved the ball, so that lifting the finger snaps it to an end.
     */
    private boolean mMoveState;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public VoucherSwitchView(Context context) {
        this(context, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public VoucherSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public VoucherSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init(Context context) {
        mGradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_switcher);

        mGradientDrawable.setColor(COLOR_UNCHECK);
        setBackground(mGradientDrawable);
        mGestureDetector = new GestureDetector(getContext(),new CheckOnGestureListener());

        /**
         * 首次布局完成后，补做尺寸未知时被延迟的切换
         */
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the checked case needs a replay: flipping the flag back and toggling again
                // moves the ball to the far end and notifies the listener now that a size exists,
                // while a deferred unchecked state already matches the ball at 0.
                if(mIsChecked && mDelay){
                    mIsChecked = !mIsChecked;
                    toggle();
                }
                mDelay = false;
                // Runs once, so later layouts cannot replay toggles.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        // The animator is created here, so it exists only after inflation from XML that contains a
        // child with this id.
        mBallView = findViewById(R.id.ball_switcher);
        // ObjectAnimator本质仍然是ValueAnimator
        mBallMoveAnimator = ObjectAnimator.ofFloat(mBallView, "translationX", 0, 0);
        mBallMoveAnimator.addUpdateListener(this);
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes are read after super measures, so the first pass already gives the distance.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取控件宽度为多少
        int width = getMeasuredWidth();
        Logger.e("nmmvoucher","========="+width);
        if(mBallView != null){
            int ballRadius = mBallView.getMeasuredWidth();
            // 小球所能移动的最大值
            mMaxBallMoveDistance = width - getPaddingLeft() - getPaddingRight() - ballRadius;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取控件宽度为多少
        int width = getMeasuredWidth();
        Logger.e("nmmvoucher","========="+width);
        if (mBallView != null) {
            int ballRadius = mBallView.getMeasuredWidth();
            // Recomputed on every touch so the snap and scroll bounds follow the current size.
            mMaxBallMoveDistance = width - getPaddingLeft() - getPaddingRight() - ballRadius;
        }
        if(mMoveState && (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)){
            // 清除标志位
            mMoveState = false;
            //获得小球当前位置
            float ballX = (float) mBallMoveAnimator.getAnimatedValue();
            // Integer division sets the midpoint: with a travel of 60 the midpoint is 30, so a
            // ball released at 29.5 returns to the unchecked end. Snapping back to the current
            // side uses startAnimation and does not call the listener, while crossing sides goes
            // through toggle, which does.
            if(ballX < mMaxBallMoveDistance/2){
                if(mIsChecked){
                    toggle();
                }else{
                    startAnimation(0, true, false);
                }
            }
            if(ballX >= mMaxBallMoveDistance/2){
                if(!mIsChecked){
                    toggle();
                }else{
                    startAnimation(mMaxBallMoveDistance, true, false);
                }
            }
        }
        // Every event goes to the gesture detector, and its onDown returns true so the view keeps
        // receiving the rest of the stream.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 手势监听器
     */
    private class CheckOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;// 告诉系统这个事件我处理了，系统才会接下来的move和up事件
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            toggle();
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 小球按两倍滑动距离移动
            float finalX = (float) mBallMoveAnimator.getAnimatedValue() - 2 * distanceX;

            if (finalX < 0) {
                finalX = 0;
            }

            if (finalX > mMaxBallMoveDistance) {
                finalX = mMaxBallMoveDistance;
            }
            // 对位置进行判断,看位移是否和之前一样
            if(finalX != (float) mBallMoveAnimator.getAnimatedValue()){
                // Passes false for cancelRunning, so a step that arrives while an animation is
                // running is dropped rather than interrupting it.
                startAnimation(finalX, false, false);
                // 只要发生了startAnimation,则设标志位为true
                mMoveState = true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 根据快速滑动的方向切换状态
            if (velocityX < 0 && mIsChecked) {
                toggle();
            }
            if (velocityX > 0 && !mIsChecked) {
                toggle();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * 这个view和 {@link Checkable} 的惯例一致
     *
     * @param checked
     */
    @Override
    public void setChecked(boolean checked) {
        // Toggles only on a real change, so the listener is not called for a repeated value.
        if (checked != mIsChecked) {
            toggle();
        }
    }

    /**
     * 这个view和 {@link Checkable} 的惯例一致
     *
     * @return 开关状态
     */
    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * 切换状态，这个view和 {@link Checkable} 的惯例一致
     */
    @Override
    public void toggle() {
        mIsChecked = !mIsChecked;
        // With no measured size the ball cannot move, so only the flag changes and the global
        // layout callback replays the move; the listener is not called until then.
        if (mMaxBallMoveDistance <= 0) {
            mDelay = true;
        } else {
            startAnimation(mIsChecked ? mMaxBallMoveDistance : 0, true, false);
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(mIsChecked);
            }
        }
    }
    /**
     * Works like toggle, except the move runs with a 1 ms duration so the ball jumps straight to
     * its end.
     */
    public void isCheck(){
        mIsChecked = !mIsChecked;
        if (mMaxBallMoveDistance <= 0) {
            mDelay = true;
        } else {
            startAnimation(mIsChecked ? mMaxBallMoveDistance : 0, true, true);
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(mIsChecked);
            }
        }
    }
    /**
     * 开启位移动画
     *
     * @param finalX      终点位置
     * @param cancelRunning 是否取消正在执行的动画
     */
    public void startAnimation(float finalX, boolean cancelRunning,boolean isFirst) {
        if (mBallMoveAnimator.isRunning()) {
            if (!cancelRunning) {
                return;
            } else {
                // Cancelling leaves the animated value where the ball stopped, so the new run
                // starts from that point.
                mBallMoveAnimator.cancel();
            }
        }
        float startX = (float) mBallMoveAnimator.getAnimatedValue();
        mBallMoveAnimator.setFloatValues(startX, finalX);

        float delta = Math.abs(startX - finalX);
        if(isFirst){
            mBallMoveAnimator.setDuration(1);
        }else{
            // The duration is 3 ms per pixel of travel, so a 60 px move takes 180 ms.
            mBallMoveAnimator.setDuration((int) (delta * 3));
        }
        mBallMoveAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 当小球移动动画的值进行实时变化时，即touch事件发生时，变化本控件颜色的机理
        int delaRed = Color.red(COLOR_UNCHECK) - Color.red(COLOR_CHECK);
        int delaGreen = Color.green(COLOR_UNCHECK) - Color.green(COLOR_CHECK);
        int delaBlue = Color.blue(COLOR_UNCHECK) - Color.blue(COLOR_CHECK);
        // The rate is the ball's fraction of its travel: 0 gives the unchecked color and 1 the
        // checked color, with each channel blended linearly between them, so at 0.5 every channel
        // lies halfway.
        float rate = (Float) mBallMoveAnimator.getAnimatedValue() / mMaxBallMoveDistance;
        int newColor = Color.rgb(Color.red(COLOR_UNCHECK) - (int) (delaRed * rate), Color.green(
                COLOR_UNCHECK) - (int) (delaGreen * rate),
                Color.blue(COLOR_UNCHECK) - (int) (delaBlue * rate));
        mGradientDrawable.setColor(newColor);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }


    /**
     * The listener gets the new state after each toggle that animates, not after a deferred one.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }
}
