package com.dratavan.erban.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_library.utils.ScreenUtils;
import com.dratavan.xchat_android_library.utils.log.LogUtil2;

public class MarqueeLayout extends HorizontalScrollView {

    private int screenWidth;
    private Context context;
    private TextView contentView;
    private AnimatorSet animatorSet;
    private OnAnimatorListener animListener;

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

        // The screen width is captured once here and used as the travel distance for every run.
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    public void setText(CharSequence charSequence) {
        contentView.setText(charSequence);
    }

    public void startMarquee() {
        LogUtil2.log(this, "[dev] startMarquee");
        // The previous animator is cancelled first, so two animators never drive translationX at
        // the same time.
        cancelAnimation();

        if (this.contentView != null) {
            float measureText = contentView.getPaint().measureText(contentView.getText().toString());
            LogUtil2.log(this, "[dev] 内容字体长度=" + measureText);
            animatorSet = new AnimatorSet();
            // The text starts one screen width to the right of its position and ends once its
            // right edge is one screen width past the left. The distance covered is 2 ×
            // screenWidth + text width.
            ObjectAnimator transX = ObjectAnimator.ofFloat(contentView, "translationX", screenWidth, -screenWidth - measureText);
            // The duration depends only on the text width. The width times 0.1 is truncated before
            // multiplying by 100. For example, 457 px gives 45, so the run lasts 4500 ms. Text
            // narrower than 10 px gets a duration of 0.
            transX.setDuration((long) (measureText * 0.1) * 100);
            transX.setInterpolator(new LinearInterpolator());

            animatorSet.playSequentially(transX);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // AnimatorSet also calls onAnimationEnd after cancel(), so the listener fires
                    // when a running marquee is cancelled as well.
                    if (MarqueeLayout.this.animListener != null) {
                        MarqueeLayout.this.animListener.onAnimationEnd2(animation);
                    }
                }
            });
            animatorSet.start();
        }
    }

    public void cancelAnimation() {
        LogUtil2.log(this, "[dev] reserverAnimation");
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is cancelled before detaching finishes, so the animator no longer holds or
        // moves the detached text view.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public void setOnAnimatorListener(OnAnimatorListener listener) {
        animListener = listener;
    }

    public interface OnAnimatorListener {
        void onAnimationEnd2(Animator animation);
    }

}
