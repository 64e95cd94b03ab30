/*
 * Home of the public chat hall: a pager with the hall message fragment and a second message
 * fragment. The static starters pass a page index as "key_page" with SINGLE_TOP. When the activity
 * is already on top, onNewIntent switches tabs instead of creating a new instance. The more button
 * opens a popup menu whose three entries each start a screen and dismiss the menu. Back presses go
 * to the hall fragment first.
 */
package com.dratavan.erban.public_chat_hall.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.netease.nim.uikit.StatusBarUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ActivityPublicChatHallBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.headline.ErbanTopMessageFragment;
import com.dratavan.erban.public_chat_hall.adapter.PublicChatHallPagerAdapter;
import com.dratavan.erban.public_chat_hall.message.PublicChatHallMessageFragment;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_public_chat_hall)
public class PublicChatHallHomeActivity extends BaseBindingActivity<ActivityPublicChatHallBinding> {

    /**
     * Kept so that back presses can be offered to this fragment before the activity handles them.
     */
    private PublicChatHallMessageFragment hallFragment;

    public static void start(Context context) {
        // Page 0 is the hall tab; startRabbitHeadlines uses page 1, the second tab.
        startAtPage(context, 0);
    }

    public static void startRabbitHeadlines(Context context) {
        startAtPage(context, 1);
    }

    public static void startAtPage(Context context, int page) {
        Intent intent = new Intent(context, PublicChatHallHomeActivity.class);
        intent.putExtra("key_page", page);
        // If this activity is already at the top of the task, the intent goes to onNewIntent
        // instead of a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private final String[] tabTitles = {"交友大厅", "兔兔头条"};
    /**
     * Remembers the current page; an intent without "key_page" reuses this value instead of
     * resetting to 0.
     */
    private int pageIndex = 0;

    private List<Fragment> fragments = new ArrayList<>();
    private PublicChatHallPagerAdapter pagerAdapter = new PublicChatHallPagerAdapter(getSupportFragmentManager());

    private com.zyyoona7.lib.EasyPopup menuPopup;

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected void init() {
        hallFragment = PublicChatHallMessageFragment.newInstance();
        fragments.add(hallFragment);
        fragments.add(ErbanTopMessageFragment.newInstance());
        pagerAdapter.setFragments(fragments);
        mBinding.viewPager.setAdapter(pagerAdapter);
        // Titles are matched to fragments by position, so both arrays must keep the same order.
        mBinding.tabIndicator.setViewPager(mBinding.viewPager, tabTitles);
        mBinding.ivBack.setOnClickListener(this);
        mBinding.ivMore.setOnClickListener(this);

        // The popup is built before any click can reach onClick, which uses menuPopup.
        initPopupMenu();

        if (getIntent() != null) {
            pageIndex = getIntent().getIntExtra("key_page", pageIndex);
        }
        // Applied after the adapter is set, so the requested tab exists.
        mBinding.viewPager.setCurrentItem(pageIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            pageIndex = intent.getIntExtra("key_page", pageIndex);
        }
        // Selects the tab of an intent delivered to an existing instance; mBinding was set during
        // the first init.
        mBinding.viewPager.setCurrentItem(pageIndex);
    }

    private void initPopupMenu() {
        // The 130 by 148 dp size is converted to pixels, and the dim is applied over the content
        // layout.
        menuPopup = new com.zyyoona7.lib.EasyPopup(this)
                .setContentView(R.layout.menu_public_chat_hall_home)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimView(mBinding.contentLayout)
                .setWidth(UIUtil.dip2px(this, 130))
                .setHeight(UIUtil.dip2px(this, 148)).createPopup();
        menuPopup.getView(R.id.tv_related_to_me).setOnClickListener(this);
        menuPopup.getView(R.id.tv_face_wall).setOnClickListener(this);
        menuPopup.getView(R.id.tv_help).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has consumed the back press; only otherwise does the
        // activity handle it.
        if (!hallFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                // The x and y offsets of -15 dp and 15 dp are converted to pixels before the popup
                // is placed.
                menuPopup.showAtAnchorView(mBinding.ivMore, 2, 4,
                        UIUtil.dip2px(this, -15), UIUtil.dip2px(this, 15));
                break;
            case R.id.tv_related_to_me:
                // Each menu entry starts its target first, then dismisses the popup.
                PublicChatHallRelatedToMeActivity.start(this);
                menuPopup.dismiss();
                break;
            case R.id.tv_face_wall:
                CommonWebViewActivity.start(this, UriProvider.getReportWallUrl());
                menuPopup.dismiss();
                break;
            case R.id.tv_help:
                CommonWebViewActivity.start(this,UriProvider.getPublicChatHallHelpUrl());
                menuPopup.dismiss();
                break;
        }
    }
}
