package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title of a CommonNavigator. Percent goes from 0 to 1 as the pager moves towards (enter)
 * or away from (leave) this title.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
