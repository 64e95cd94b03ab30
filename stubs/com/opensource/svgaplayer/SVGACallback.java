// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), not served by Maven: told how an SVGAImageView plays.
package com.opensource.svgaplayer;

public interface SVGACallback {
    default void onPause() {
    }

    void onFinished();

    default void onRepeat() {
    }

    void onStep(int frame, double percentage);
}
