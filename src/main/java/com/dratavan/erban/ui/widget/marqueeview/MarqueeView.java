/*
 * Shows a list of strings as single-line text views in a ViewFlipper. Every INTERVAL_MILLIS the
 * next line slides up from below as the current one slides up out of view. Each call to
 * startWithList replaces every line and starts flipping again only when there is more than one.
 */
package com.dratavan.erban.ui.widget.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows a list of single-line texts one at a time, each scrolling up out of view after a few
 * seconds.
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL_MILLIS = 3000;
    private static final int ANIM_MILLIS = 500;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MILLIS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own height: 1 starts one height below, and -1 ends one
     * height above.
     */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_MILLIS);
        return animation;
    }

    public void startWithList(List<String> texts) {
        // The old flipping is stopped and the old lines removed before the new ones are added.
        stopFlipping();
        removeAllViews();
        for (String text : texts) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setSingleLine();
            // Long lines end in an ellipsis instead of wrapping, which keeps each line to the
            // view's height.
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setGravity(Gravity.CENTER_VERTICAL);
            addView(view);
        }
        // A single line stays in place, and an empty list leaves the view blank.
        if (texts.size() > 1) {
            startFlipping();
        }
    }
}
