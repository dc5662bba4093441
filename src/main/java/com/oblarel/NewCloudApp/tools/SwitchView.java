/*
 * Draws an on/off switch as a rounded track with a ball that sits at the left when off and at the
 * right when on. A click calls isCheck, which flips the state, schedules a redraw and reports the
 * new state, and onDraw reads the state on every frame. The switch starts off, and no method here
 * sets the state without flipping it.
 */
package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a white ball; a tap toggles it and tells the
 * listener. Draws itself, so the layout needs no children for it.
 */
public class SwitchView extends View {

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mIsChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clicks reach the listener only if the view is clickable.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheck();
            }
        });
    }

    /** Toggles the switch and tells the listener. */
    public void isCheck() {
        mIsChecked = !mIsChecked;
        invalidate();
        // Every tap reports its state, and so does each direct call to isCheck.
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(mIsChecked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50 by 30 dp: at density 3 that is 150 by 90 px, which exact or
        // at-most specs from the parent may override.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height makes the track's ends semicircles.
        float r = h / 2f;
        mPaint.setColor(mIsChecked ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The ball is inset by 8% of the height: at h = 90, the inset is 7.2 and the ball radius
        // is 37.8.
        float inset = h * 0.08f;
        // The ball's centre sits one radius in from the left edge when off, or from the right edge
        // when on.
        float cx = mIsChecked ? w - r : r;
        canvas.drawCircle(cx, r, r - inset, mPaint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }
}
