/*
 * Wallet screen with three swipeable pages under a tab indicator: expenses, income and red
 * packets. It also has a title-bar action that opens the bills screen. start launches it with a
 * page index stored under "position". onCreate builds the fragment list before the ViewPager,
 * because the pager adapter is made from that list and the fragment manager. Tab taps and page
 * swipes are tied to the same pager.
 */
package com.pelridor.erban.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseActivity;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.home.adapter.TabNavigatorAdapter;
import com.pelridor.erban.ui.bills.TotalBillsActivity;
import com.pelridor.erban.ui.widget.magicindicator.MagicIndicator;
import com.pelridor.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.pelridor.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.pelridor.xchat_core.home.bean.TabInfo;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseActivity implements TabNavigatorAdapter.OnTabSelectListener {
    /**
     * Order matches the tab list: index 0 is expenses, 1 is income, 2 is red packets.
     */
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private TitleBar titleBar;
    /**
     * Page shown on open, read from the intent, default 0.
     */
    private int currentPosition;

    /**
     * position should be 0 to 2, to match the fragment list.
     */
    public static void start(Context activity, int position) {
        Intent intent = new Intent(activity, WalletActivity.class);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initTitleBar(getString(R.string.menu_my_wallet));
        initFragments();
        initViewPager();
    }

    @Override
    public void initTitleBar(String title) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setImmersive(false);
            titleBar.setTitleColor(getResources().getColor(R.color.back_font));
            titleBar.setLeftImageResource(R.drawable.arrow_left);
            titleBar.setLeftClickListener(v -> finish());
        }
        titleBar.setActionTextColor(getResources().getColor(R.color.text_tertiary));
        // Text action that opens TotalBillsActivity.
        titleBar.addAction(new TitleBar.TextAction("账单") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(WalletActivity.this, TotalBillsActivity.class));
            }
        });
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        // fragments and fragmentManager are set in initFragments, which onCreate must call first.
        viewPager.setAdapter(new WalletPagerAdapter(fragmentManager, fragments));
        initMagicIndicator();
        // With three pages, a limit of 3 keeps every page alive while another is shown.
        viewPager.setOffscreenPageLimit(3);
        // For example, start(context, 2) opens on the red packet page.
        currentPosition = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(currentPosition);
    }

    private void initMagicIndicator() {
        // Tab ids run 1 to 3, but the list positions 0 to 2 are what select pages.
        List<TabInfo> listTab = new ArrayList<>(3);
        listTab.add(new TabInfo(1, getString(R.string.gift_expend_gold)));
        listTab.add(new TabInfo(2, getString(R.string.gift_income_gold)));
        listTab.add(new TabInfo(3, getString(R.string.red_package)));
        MagicIndicator topMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator2);
        CommonNavigator topCommonNavigator = new CommonNavigator(this);
        topCommonNavigator.setAdjustMode(true);
        TabNavigatorAdapter topNavigatorAdapter = new TabNavigatorAdapter(this, listTab, 0);
        topNavigatorAdapter.setOnTabSelectListener(this);
        topCommonNavigator.setAdapter(topNavigatorAdapter);
        topMagicIndicator.setNavigator(topCommonNavigator);
        // Ties the indicator to the pager, so swipes and tab highlights stay in step.
        ViewPagerHelper.bind(topMagicIndicator, viewPager);
    }

    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new ExpendFragment());
        fragments.add(new IncomeFragment());
        fragments.add(new RedPackageFragment());
        fragmentManager = getSupportFragmentManager();
    }
}
