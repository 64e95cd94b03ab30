/*
 * Wraps a ValueAnimator in a Runnable whose run starts that animator, so the start can be posted
 * or scheduled like any other task.
 */
package com.dratavan.erban.avroom.widget;

import android.animation.ValueAnimator;

final class AnimatorStarter implements Runnable {

    private final ValueAnimator animator;

    static Runnable create(final ValueAnimator animator) {
        return new AnimatorStarter(animator);
    }

    private AnimatorStarter(final ValueAnimator posDownAnim) {
        this.animator = posDownAnim;
    }

    @Override
    public void run() {
        animator.start();
    }
}
