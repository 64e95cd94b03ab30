/*
 * Draws an on/off switch as a rounded track with a white thumb whose position, progress, runs from
 * 0 to 1. setOn stores the state, then moves progress either at once or through a 200 ms animator,
 * and then notifies the listener. Clicks go through performClick, which flips the state with
 * animation and notification. onDraw reads only progress, so during an animation the drawing lags
 * the on flag.
 */
package com.dratavan.xchat_android_library.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS风格的开关：点击切换并通知监听者，setOn可带动画、可不通知。
 */
public class IOSSwitchView extends View {
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    /** 滑块位置，0关 1开 */
    private float progress;
    private ValueAnimator animator;
    private OnSwitchStateChangeListener listener;

    public IOSSwitchView(Context context) {
        this(context, null);
    }

    public IOSSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on, boolean animated, boolean notify) {
        this.on = on;
        // Cancelling a running animation first keeps two animators from writing progress at once;
        // the new animation starts from wherever the thumb stopped.
        if (animator != null) {
            animator.cancel();
        }
        if (animated) {
            animator = ValueAnimator.ofFloat(progress, on ? 1 : 0).setDuration(200);
            animator.addUpdateListener(animation -> {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = on ? 1 : 0;
            invalidate();
        }
        if (notify && listener != null) {
            listener.onSwitchStateChange(on);
        }
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            setOn(!on, true, true);
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        // The colour flips at the halfway point, so the track changes colour mid-slide rather than
        // at the end.
        paint.setColor(progress > 0.5f ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb centre moves from r to w - r: on a 100 by 40 view, progress 0.5 puts it at 50,
        // and radius 18 leaves a 2-pixel margin.
        canvas.drawCircle(r + (w - h) * progress, r, r - 2, paint);
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }
}
