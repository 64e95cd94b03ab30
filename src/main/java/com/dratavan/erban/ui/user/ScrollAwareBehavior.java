/*
 * Slides a LinearLayout child of a CoordinatorLayout off and back on screen in response to
 * vertical nested scrolling. Only scroll distance that the scrolling view could not use
 * (dyUnconsumed) triggers a move. A positive value animates the layout 500 px down, and a negative
 * value animates it back to 0. Two flags, set and cleared by the animation listeners, stop the
 * same animation from restarting while it runs. The child is cast to LinearLayout in both
 * callbacks, so the behavior must be attached to a LinearLayout.
 */
package com.dratavan.erban.ui.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public class ScrollAwareBehavior extends CoordinatorLayout.Behavior {

    /**
     * True from the start of a hide animation until it ends or is cancelled.
     */
    private boolean isHideAnimating = false;
    private boolean isShowAnimating = false;
    /**
     * Shared by all instances; both directions use the same easing curve.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * This two-argument constructor is the one CoordinatorLayout calls when the behavior is
     * declared in layout XML.
     */
    public ScrollAwareBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull View child, @NonNull View directTargetChild,
                                       @NonNull View target, int nestedScrollAxes, int type) {

        return acceptsScroll(coordinatorLayout, (LinearLayout) child, directTargetChild,
                target, nestedScrollAxes, type);
    }

    public boolean acceptsScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                 @NonNull LinearLayout child,
                                 @NonNull View directTargetChild, @NonNull View target,
                                 int nestedScrollAxes, int type) {
        // Accepts only scrolls with a vertical component; horizontal-only scrolls never reach
        // onNestedScroll for this child.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        handleNestedScroll(coordinatorLayout, (LinearLayout) child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type);
    }

    public void handleNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                   @NonNull LinearLayout child, @NonNull View target, int dxConsumed,
                                   int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, type);

        // dyUnconsumed is the part of the scroll the target could not use; for example, a 30 px
        // overscroll past the end gives +30 and hides the layout. Each flag blocks only its own
        // direction, so a show can start while a hide is still running.
        if (dyUnconsumed > 0 && !isHideAnimating) {
            hideLayout(child);

        } else if (dyUnconsumed < 0 && !isShowAnimating) {
            showLayout(child);
        }
    }

    private void hideLayout(LinearLayout layout) {
        // translationY(500) moves the layout 500 px below its laid-out position, relative to that
        // position and not cumulative; withLayer animates it on a hardware layer.
        ViewCompat.animate(layout)
                .translationY(500)
                .setInterpolator(interpolator)
                .withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        isHideAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        isHideAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        isHideAnimating = false;
                    }
                }).start();

    }

    private void showLayout(LinearLayout layout) {
        // translationY(0) puts the layout back at its laid-out position, however far the hide had
        // got.
        ViewCompat.animate(layout)
                .translationY(0)
                .setInterpolator(interpolator)
                .withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        isShowAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        isShowAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        isShowAnimating = false;
                    }
                }).start();
    }
}
