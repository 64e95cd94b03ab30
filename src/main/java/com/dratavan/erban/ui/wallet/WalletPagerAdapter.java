/*
 * Supplies a ViewPager with a fixed list of fragments passed in by the caller. The position
 * indexes the list directly, and the count is the list's size; destroyItem only defers to the base
 * class.
 */
package com.dratavan.erban.ui.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 钱包的viewPager适配器
 */
class WalletPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stored by reference, so changes the caller makes to this list later affect getItem and
     * getCount.
     */
    private ArrayList<Fragment> fragments;

    WalletPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);
    }
}
