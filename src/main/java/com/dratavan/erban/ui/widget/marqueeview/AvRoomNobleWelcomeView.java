/*
 * Shows a noble's welcome text over the noble's banner image, slid across the screen from right to
 * left and then hidden. Each call to show resets the text and image, cancels any slide still
 * running and starts a new one from the right edge. The view stays GONE whenever it is not
 * animating.
 */
package com.dratavan.erban.ui.widget.marqueeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.noble.NobleInfo;

/**
 * The banner that welcomes a noble into the room: it slides across the screen from right to
 * left over the noble's banner image, then hides. A new welcome restarts it.
 */
public class AvRoomNobleWelcomeView extends FrameLayout {

    /**
     * How long one pass across the screen takes, in milliseconds.
     */
    private static final long DURATION_MILLIS = 5000;

    private final ImageView bannerImage;
    private final TextView welcomeText;
    /**
     * The slide now running, kept so the next show() can cancel it.
     */
    private ObjectAnimator animator;

    public AvRoomNobleWelcomeView(Context context) {
        this(context, null);
    }

    public AvRoomNobleWelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bannerImage = new ImageView(context);
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bannerImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        welcomeText = new TextView(context);
        welcomeText.setTextColor(Color.WHITE);
        welcomeText.setSingleLine();
        int padding = DensityUtil.dip2px(context, 12);
        welcomeText.setPadding(padding, padding / 2, padding, padding / 2);
        addView(welcomeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        // Hidden until the first welcome.
        setVisibility(GONE);
    }

    public void show(NobleInfo nobleInfo, String nick) {
        // With no noble info nothing changes, and a slide already running carries on.
        if (nobleInfo == null) {
            return;
        }
        welcomeText.setText("欢迎" + nobleInfo.getName() + " " + nick + " 进入房间");
        if (!TextUtils.isEmpty(nobleInfo.getBanner())) {
            ImageLoader.loadImage(getContext(), nobleInfo.getBanner(), bannerImage);
        } else {
            // Clears the image, so a noble without a banner does not show the previous noble's
            // banner.
            bannerImage.setImageDrawable(null);
        }
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(VISIBLE);
        int width = DensityUtil.getScreenWidth(getContext());
        // Starts one screen width to the right and ends one width to the left. On a 1080 px screen
        // translationX goes from 1080 to -1080, off screen at both ends.
        animator = ObjectAnimator.ofFloat(this, "translationX", width, -width);
        animator.setDuration(DURATION_MILLIS);
        animator.addListener(new AnimatorListenerAdapter() {
            // Each slide has its own flag. cancel() reports cancel and then end, and the flag
            // stops a cancelled slide from hiding the banner. Only a slide that runs to the end
            // hides it.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setVisibility(GONE);
                }
            }
        });
        animator.start();
    }
}
