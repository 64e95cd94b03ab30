// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), not served by Maven: an ImageView that "plays" the
// SVGADrawable it holds: it is animating until its loops are done (0 or less loops forever), then it clears the
// drawable if asked to and calls the callback's onFinished. The frames themselves are not drawn.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private int loops;
    private boolean clearsAfterStop = true;
    private boolean animating;
    private SVGACallback callback;
    private final Runnable finish = this::finishAnimation;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        handler.removeCallbacks(finish);
        animating = true;
        if (loops > 0) {
            handler.post(finish);
        }
    }

    private void finishAnimation() {
        animating = false;
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(finish);
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }
}
