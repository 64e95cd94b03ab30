/*
 * Gives empty scroll and scroll-state callbacks, so subclasses only have to implement
 * onPageSelected.
 */
package com.dratavan.erban.ui.widget;

import android.support.v4.view.ViewPager;

public abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
