package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The mark under the tab titles of a CommonNavigator; it follows the pager.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The title views, laid out in the same coordinates as the indicator. */
    void onPositionDataProvide(List<View> titleViews);
}
