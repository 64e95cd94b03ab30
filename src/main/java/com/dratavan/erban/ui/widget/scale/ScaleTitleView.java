/*
 * A pager title that shrinks and grows with swipe progress and bolds the selected title. onEnter
 * scales from minScale up to 1 as enterPercent goes from 0 to 1, and onLeave scales from 1 down to
 * minScale. onSelected and onDeselected switch fake bold on and off on the paint.
 */
package com.dratavan.erban.ui.widget.scale;

import android.content.Context;

import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ScaleTitleView extends SimplePagerTitleView{
    /**
     * Smallest scale, reached by a title that has fully left. setMinScale applies from the next
     * enter or leave call.
     */
    private float minScale = 0.75f;
    public ScaleTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // With the default 0.75, enterPercent 0.5 gives 0.75 + 0.25 × 0.5 = 0.875, and
        // enterPercent 1 gives full size.
        setScaleX(minScale + (1.0f - minScale)  * enterPercent);
        setScaleY(minScale + (1.0f - minScale)  * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirrors onEnter: leavePercent 0.5 gives -0.25 × 0.5 + 1 = 0.875, and leavePercent 1
        // gives 0.75.
        setScaleX((minScale - 1.0f) * leavePercent + 1.0f);
        setScaleY((minScale - 1.0f) * leavePercent + 1.0f);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        getPaint().setFakeBoldText(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        getPaint().setFakeBoldText(false);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
