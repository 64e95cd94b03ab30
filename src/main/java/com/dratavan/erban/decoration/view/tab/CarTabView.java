/*
 * Tab title for the pager indicator: a ScaleTitleView centred in a RelativeLayout, plus a small
 * badge view that starts hidden and sits against the title's right edge. Every paging callback and
 * style setter goes straight to the title view, so nothing here ever changes the badge; other code
 * reaches it through its id.
 */
package com.dratavan.erban.decoration.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dratavan.erban.ui.widget.scale.ScaleTitleView;

public class CarTabView extends RelativeLayout implements IPagerTitleView {

    private ScaleTitleView titleView;
    private Context context;

    /**
     * A 20 by 20 pixel dot, GONE until something outside this class shows it; TabNavigatorAdapter
     * looks it up by its id car_badge.
     */
    private View badgeView;

    public CarTabView(Context context) {
        this(context, null);
    }

    public CarTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        titleView = new ScaleTitleView(context);

        badgeView = new View(context);
        badgeView.setBackground(context.getResources().getDrawable(R.drawable.bg_car_tab_badge));
        // RelativeLayout.LayoutParams sizes and this margin are raw pixels, not dp, so the dot's
        // on-screen size depends on screen density.
        RelativeLayout.LayoutParams badgeLayout = new RelativeLayout.LayoutParams(20, 20);
        // The badge's right edge is aligned to the title through the title's id, set below;
        // RelativeLayout resolves that id when laying out, so the badge can be added first.
        badgeLayout.addRule(RelativeLayout.ALIGN_RIGHT, R.id.car_indicator);
        badgeLayout.leftMargin = 10;
        badgeLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        badgeView.setLayoutParams(badgeLayout);
        badgeView.setId(R.id.car_badge);
        badgeView.setVisibility(GONE);
        addView(badgeView);

        LayoutParams titleViewLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleViewLayout);
        // This id must stay car_indicator, because the badge's ALIGN_RIGHT rule points at it.
        titleView.setId(R.id.car_indicator);
        addView(titleView);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        titleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        titleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.onSelected(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.onDeselected(index, totalCount);
    }

    public void setMinScale(float minScale) {
        titleView.setMinScale(minScale);
    }

    public void setNormalColor(int normalColor) {
        titleView.setNormalColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        titleView.setSelectedColor(selectedColor);
    }

    public void setTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setText(String title) {
        titleView.setText(title);
    }
}
