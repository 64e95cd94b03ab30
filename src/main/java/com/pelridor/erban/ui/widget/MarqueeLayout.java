/*
 * Scrolls one line of notice text across the screen. The constructor inflates the notice layout
 * and caches the screen width. startMarquee cancels any earlier run, measures the current text,
 * and animates the text's translationX linearly from one screen width right of its place to past
 * the left edge, with a duration that grows with the text width. The listener hears only runs that
 * end on their own; cancelAnimation, which also runs on detach, stops a run without notifying it.
 */
package com.pelridor.erban.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.pelridor.erban.R;
import com.pelridor.erban.libcommon.util.DisplayUtil;
import com.pelridor.xchat_framework.util.util.log.LogHelper;

/**
 * 控制跑马灯动画的view
 */
public class MarqueeLayout extends HorizontalScrollView {
    private TextView contentView;
    private int screenWidth;
    private AnimatorSet animatorSet;
    private Context context;
    private OnMarqueeEndListener listener;

    public MarqueeLayout(@NonNull Context context) {
        this(context, null);
    }

    public MarqueeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        inflate(context, R.layout.global_broadcast_notice_layout, this);
        setHorizontalScrollBarEnabled(false);
        contentView = findViewById(R.id.tv_global_notice_content);
        screenWidth = DisplayUtil.getScreenWidth(context);
    }

    public void setText(CharSequence text) {
        contentView.setText(text);
    }

    public void startMarquee() {
        LogHelper.info(this, "[mira] startMarquee");
        this.cancelAnimation();

        if (contentView != null) {
            Paint paint = contentView.getPaint();
            String textStr = contentView.getText().toString();
            // Measures with the TextView's own Paint, so the width matches its font and size.
            float textWidth = paint.measureText(textStr);
            LogHelper.info(this, "[mira] 内容字体长度=" + textWidth);

            animatorSet = new AnimatorSet();
            // The travel covers the screen on both sides plus the text: with a 1080 px screen and
            // 500 px of text it runs from 1080 to -1580.
            ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationX",
                    screenWidth, -screenWidth - textWidth);
            // The product is truncated before it is multiplied: 347.6 px of text gives 34.76, then
            // 34, so 3400 ms; text narrower than 10 px gets 0 ms.
            long duration = (long) ((0.1 * textWidth)) * 100;
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animatorSet.playSequentially(animator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                // AnimatorSet.cancel also triggers onAnimationEnd after onAnimationCancel, so this
                // per-run flag keeps cancelled runs from reaching the listener.
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (listener != null && !canceled) {
                        listener.onMarqueeEnd(animation);
                    }
                }
            });

            animatorSet.start();
        }
    }

    public void cancelAnimation() {
        LogHelper.info(this, "[mira] reserverAnimation");
        // Only a running set needs cancel; the reference is dropped either way, so the next start
        // builds a fresh set.
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        this.cancelAnimation();
        super.onDetachedFromWindow();
    }

    public void setOnAnimatorListener(OnMarqueeEndListener listener) {
        this.listener = listener;
    }

    public interface OnMarqueeEndListener {
        void onMarqueeEnd(Animator animator);
    }
}
