/*
 * Supplies the two pages of the bills pager: position 0 shows a WithdrawBillsFragment and every
 * other position a BillDetailFragment. getItem checks the fragments list for an entry at the
 * position before creating one.
 */
package com.dratavan.erban.bills.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.bills.withdraw.BillDetailFragment;
import com.dratavan.erban.bills.withdraw.WithdrawBillsFragment;

import java.util.ArrayList;
import java.util.List;

public class BillPagerAdapter extends FragmentPagerAdapter {

    /**
     * Acts as a per-position cache in getItem; an entry at the requested index is returned instead
     * of a new fragment.
     */
    private List<BaseFragment> fragments;


    public BillPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        int fragmentCount = this.fragments.size();
        BaseFragment fragment = null;
        // The size check keeps get within bounds; when the list has fewer than position + 1
        // entries, fragment stays null and is created below.
        if (fragmentCount > 0 && fragmentCount > position) {
            fragment = this.fragments.get(position);
        }
        if (position == 0) {
            if (fragment == null) {
                fragment = new WithdrawBillsFragment();
            }
        } else {
            if (fragment == null) {
                fragment = new BillDetailFragment();
            }
        }
        return fragment;
    }

    /**
     * Fixed at two pages, matching the two branches in getItem.
     */
    @Override
    public int getCount() {
        return 2;
    }
}
