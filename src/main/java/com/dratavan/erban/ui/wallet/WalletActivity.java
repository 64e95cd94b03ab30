/*
 * Hosts the wallet as three swipeable pages with a tab indicator and a bills shortcut in the title
 * bar. init builds the fragment list before initPager because the pager adapter takes that list.
 * initIndicator then ties the tabs to the pager through ViewPagerHelper. start(context, position)
 * passes the page to open as the "position" extra, and tab clicks move the pager by index, so the
 * tab order must match the fragment order.
 */
package com.dratavan.erban.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.activities.TotalBillsActivity;
import com.dratavan.erban.databinding.IndicatorPagerBinding;
import com.dratavan.erban.home.adapter.TabNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(value = R.layout.activity_wallet)
public class WalletActivity extends BaseBindingActivity<IndicatorPagerBinding> implements TabNavigatorAdapter.OnTabClickListener {

    /**
     * Pages in pager order, index 0 to 2: gold, jewel, red bag.
     */
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    /**
     * Starting page read from the intent; 0 when the extra is absent.
     */
    private int position;

    public static void start(Context context, int position) {
        Intent intent = new Intent(context, WalletActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        initTitleBar(getString(R.string.menu_my_wallet));
        initFragments();
        initPager();
    }

    @Override
    public void initTitleBar(String title) {
        mTitleBar = mBinding.titleBar;
        if (null != mTitleBar) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(false);
            mTitleBar.setTitleColor(getResources().getColor(R.color.back_font));
            mTitleBar.setLeftImageResource(R.drawable.arrow_left);
            mTitleBar.setLeftClickListener(view -> finish());
        }
        // A text action on the bar opens the full bills list.
        mTitleBar.setActionTextColor(getResources().getColor(R.color.text_tertiary));
        mTitleBar.addAction(new TitleBar.TextAction("账单") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(WalletActivity.this, TotalBillsActivity.class));
            }
        });
    }

    private void initPager() {
        mBinding.viewPager.setAdapter(new WalletPagerAdapter(fragmentManager, fragments));
        initIndicator();
        // A limit of 3 exceeds the two neighbours a three-page pager can have, so every page stays
        // alive once created.
        mBinding.viewPager.setOffscreenPageLimit(3);
        position = getIntent().getIntExtra("position", 0);
        // For example, start(context, 2) opens on WalletRedBagFragment.
        mBinding.viewPager.setCurrentItem(position);
    }

    private void initIndicator() {
        // Tab ids 1 to 3 label the pages in the same order as initFragments.
        List<TabInfo> data = new ArrayList<>(3);
        data.add(new TabInfo(1, getString(R.string.gift_expend_gold)));
        data.add(new TabInfo(2, getString(R.string.gift_income_gold)));
        data.add(new TabInfo(3, getString(R.string.red_package)));

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator2);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        TabNavigatorAdapter navigatorAdapter = new TabNavigatorAdapter(this, data, 0);
        navigatorAdapter.setOnTabClickListener(this);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mBinding.viewPager);
    }

    @Override
    public void onTabClick(int index) {
        // index is zero-based and maps straight to a pager page.
        mBinding.viewPager.setCurrentItem(index);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new WalletGoldFragment());
        fragments.add(new WalletJewelFragment());
        fragments.add(new WalletRedBagFragment());
        // Support fragment manager, handed to WalletPagerAdapter in initPager.
        fragmentManager = getSupportFragmentManager();
    }

}
