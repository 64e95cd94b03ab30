package com.dratavan.erban.common.callback;

import com.opensource.svgaplayer.SVGACallback;

/**
 * An SVGA callback for callers that only care about the animation having finished.
 */
public abstract class AnimationEndCallback implements SVGACallback {

    public abstract void onAnimationEnd();

    @Override
    public void onFinished() {
        onAnimationEnd();
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
