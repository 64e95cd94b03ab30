/*
 * Adds the bubble, then over animDuration moves it up by a random rise and sideways by a random
 * offset while its alpha falls from 1 to 0. It removes the bubble from the parent after the
 * animation ends. Offsets are drawn once per start, so each bubble keeps a straight path.
 */
package com.dratavan.xchat_android_library.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * 气泡从起点斜向上飘、渐隐，结束后从parent移除。
 */
public class BubbleAnimator extends BaseBubbleAnimator {
    private final Random random = new Random();

    public BubbleAnimator(Config config) {
        super(config);
    }

    @Override
    public void start(final View child, final ViewGroup parent) {
        parent.addView(child);
        // Uniform in [-xRand, xRand]: xRand 60 gives nextInt(121), 0 to 120, minus 60. xRand must
        // be zero or more, or nextInt throws IllegalArgumentException.
        final float dx = random.nextInt(2 * config.xRand + 1) - config.xRand;
        // Rise lies in [animLength, animLength + animLengthRand], for example 300 to 360 with the
        // density-2 defaults.
        final float rise = config.animLength + random.nextInt(config.animLengthRand + 1);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(config.animDuration);
        animator.addUpdateListener(animation -> {
            float f = animation.getAnimatedFraction();
            // Subtracting half the size centres the bubble on (initX, initY). Before the child is
            // laid out its width and height are 0, so the first frames may place its corner rather
            // than its centre there.
            child.setX(config.initX - child.getWidth() / 2f + dx * f);
            child.setY(config.initY - child.getHeight() / 2f - rise * f);
            child.setAlpha(1 - f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The removal is posted so that the view tree is not changed inside the animator's
                // end callback.
                parent.post(() -> parent.removeView(child));
            }
        });
        animator.start();
    }
}
