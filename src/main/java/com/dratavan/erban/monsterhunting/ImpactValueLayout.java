/*
 * Shows a number as a floating bubble over a relative layout. Each call inflates a new view that
 * holds a stroked text label, centres the label in the parent, sets its text to the value with a
 * leading minus sign, and hands the label and this layout to the bubble animator. The animator is
 * built from styled attributes when the view is constructed and can be replaced later. Replacing
 * it, like clearAnimation, stops the animation on every child and removes all children first.
 */
package com.dratavan.erban.monsterhunting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.gift.widget.StrokeTextView;
import com.dratavan.xchat_android_library.animator.BaseBubbleAnimator;
import com.dratavan.xchat_android_library.animator.BubbleAnimator;

/**
 * 爆出气泡布局
 */

public class ImpactValueLayout extends RelativeLayout {
    /**
     * Built by initAttributes in every constructor, so it is set before any showImpactValue call
     * unless setAnimator is later given null.
     */
    private BaseBubbleAnimator animator;

    public ImpactValueLayout(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public ImpactValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public ImpactValueLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // With a null attribute set, as from the one-argument constructor, the typed array holds
        // only theme and default values for the HeartLayout styleable.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.HeartLayout, defStyle, 0);
        animator = new BubbleAnimator(BaseBubbleAnimator.Config.fromTypedArray(a));
        // The config is read before recycle, because a TypedArray must not be used after it is
        // recycled.
        a.recycle();
    }

    public BaseBubbleAnimator getAnimator() {
        return animator;
    }

    public void setAnimator(BaseBubbleAnimator animator) {
        // Bubbles on screen were started by the old animator, so they are stopped and removed
        // before the swap.
        clearAnimation();
        this.animator = animator;
    }

    @Override
    public void clearAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            View imageView = getChildAt(i);
            imageView.clearAnimation();
        }
        // Removes the bubble views themselves, not just their animations.
        removeAllViews();
    }

    public void showImpactValue(int value) {
        View givingView = LayoutInflater.from(getContext()).inflate(R.layout.monster_impact_value_view, null);
        StrokeTextView impactTextView = givingView.findViewById(R.id.room_monster_impact_value);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the rule centres the label in this layout.
        layoutParams.addRule(CENTER_IN_PARENT, -1);
        impactTextView.setLayoutParams(layoutParams);
        impactTextView.setText("-" + String.valueOf(value));
        // A value of 35 shows "-35". The animator receives the label and this layout as its
        // parent.
        animator.start(impactTextView, this);
    }
}
