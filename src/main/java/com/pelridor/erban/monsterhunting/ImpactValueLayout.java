/*
 * A RelativeLayout that pops up damage numbers. Each showImpactValue call inflates a fresh view,
 * centres its StrokeTextView and sets the text "-N". It then passes the text view and this layout
 * to the ImpactAnimator. The animator is built from the HeartLayout styleable attributes when the
 * view is constructed, and setAnimator removes every current child before swapping in a new one.
 */
package com.pelridor.erban.monsterhunting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelridor.erban.R;
import com.pelridor.erban.libcommon.animation.ImpactAnimator;
import com.pelridor.erban.libcommon.animation.ImpactAnimatorImpl;
import com.pelridor.erban.ui.gift.widget.StrokeTextView;

public class ImpactValueLayout extends RelativeLayout {
    private ImpactAnimator animator;

    public ImpactValueLayout(Context context) {
        super(context);
        initAnimator(null, 0);
    }

    public ImpactValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator(attrs, 0);
    }

    public ImpactValueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator(attrs, defStyleAttr);
    }

    private void initAnimator(AttributeSet attrs, int defStyleAttr) {
        // With null attrs, as from the one-argument constructor, only theme and default-style
        // values are read. The array is recycled right after the parser returns.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HeartLayout, defStyleAttr, 0);
        this.animator = new ImpactAnimatorImpl(ImpactAnimator.PARSER.parse(typedArray));
        typedArray.recycle();
    }
    public ImpactAnimator getAnimator() {
        return this.animator;
    }

    public void setAnimator(ImpactAnimator animator) {
        // Existing children are cleared first, so views started by the old animator do not linger
        // under the new one.
        clearAnimation();
        this.animator = animator;
    }

    @Override
    public void clearAnimation() {
        // The child count is read once, and removeAllViews runs only after the loop, so the
        // indices stay valid while each child's animation is stopped.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.clearAnimation();
        }
        removeAllViews();
    }
    public void showImpactValue(int impactValue) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View  mLayoutLike=inflater.inflate(R.layout.monster_impact_value_view,null);
        StrokeTextView strokeTextView=(StrokeTextView) mLayoutLike.findViewById(R.id.room_monster_impact_value);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the number in this layout. Only the
        // StrokeTextView receives these params.
        params.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        strokeTextView.setLayoutParams(params);

        // For example, impactValue 30 displays "-30".
        strokeTextView.setText("-"+String.valueOf(impactValue));
        animator.show(strokeTextView,this);

    }

}
