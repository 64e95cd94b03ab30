/*
 * Shows room categories as tabs above swipeable pages. start packs an optional TabInfo into the
 * launch intent, and onCreate passes it to the presenter before building the tab strip and pager
 * from the presenter's tab list, adding a hot tab at the front when needed. The indicator and the
 * pager share one list and are bound together, so tapping a tab, swiping a page and the starting
 * selection stay in step.
 */
package com.pelridor.erban.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.home.adapter.TabNavigatorAdapter;
import com.pelridor.erban.home.adapter.TabFragmentAdapter;
import com.pelridor.erban.libcommon.base.annotation.CreatePresenter;
import com.pelridor.erban.ui.widget.magicindicator.MagicIndicator;
import com.pelridor.erban.ui.widget.magicindicator.buildins.DensityUtils;
import com.pelridor.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.pelridor.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.pelridor.xchat_core.home.bean.TabInfo;
import com.pelridor.xchat_core.home.presenter.RoomCategoryPresenter;
import com.pelridor.xchat_core.home.view.IRoomCategoryView;
import com.pelridor.xchat_framework.util.config.BasicConfig;

import java.util.List;

@CreatePresenter(RoomCategoryPresenter.class)
public class RoomCategoryActivity extends BaseMvpActivity<IRoomCategoryView, RoomCategoryPresenter> implements View.OnClickListener,
        TabNavigatorAdapter.OnTabSelectListener, IRoomCategoryView {

    private static final String TAG = RoomCategoryActivity.class.getSimpleName();
    private ImageView backButton;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * A null tabInfo launches the screen with no extras, and onCreate then passes nothing to the
     * presenter.
     */
    public static void start(Context context, TabInfo tabInfo) {
        Intent intent = new Intent(context, RoomCategoryActivity.class);
        if (tabInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_OBJ", tabInfo);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "onCreate~~~~");
        // Read with the same key that start writes. It reaches the presenter before showGiftDialog
        // runs, because that method reads it back to choose the opening page.
        TabInfo tabInfo = getIntent().getParcelableExtra("KEY_OBJ");
        if (tabInfo != null) {
            getMvpPresenter().setTabInfo(tabInfo);
        }
        setContentView(R.layout.activity_room_category);
        backButton = (ImageView) findViewById(com.pelridor.tutu.R.id.g6);
        backButton.setOnClickListener(this);
        magicIndicator = (MagicIndicator) findViewById(R.id.main_indicator);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        showGiftDialog();
    }

    /**
     * Relies on the indicator and pager fields already being found in onCreate.
     */
    public void showGiftDialog() {
        List<TabInfo> tabInfoList = getMvpPresenter().getTabInfoList();
        //手动添加一个热门 Tab
        String hotTabName =  BasicConfig.INSTANCE.getAppContext().getString(R.string.hot);
        // An empty list gets no hot tab. Checking only the first name stops a repeat call from
        // adding a second one. The added entry uses id -1.
        if (tabInfoList.size() > 0 && !tabInfoList.get(0).getName().equals(hotTabName)) {
            tabInfoList.add(0,new TabInfo(-1, hotTabName));
        }
        CommonNavigator commonNavigator = new CommonNavigator(this);
        TabNavigatorAdapter adapter = new TabNavigatorAdapter(this, tabInfoList, DensityUtils.dpToPx(this, 4.0));
        adapter.setOnTabSelectListener(this);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);

        // The navigator and pager adapters get the same list, so tab index i always matches page
        // i, including the added hot tab.
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), tabInfoList));
        MagicIndicatorHelper.bind(magicIndicator, viewPager);

        // The indicator and the pager are both moved to the presenter's current item, so the
        // highlight and the visible page start on the same index.
        if (getMvpPresenter().getTabInfo() != null) {
            magicIndicator.onPageSelected(getMvpPresenter().getCurrentItem());
            viewPager.setCurrentItem(getMvpPresenter().getCurrentItem());
        }
    }

    @Override
    public void onTabSelect(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view using this listener, and tapping it closes the screen.
        if (view.getId() == backButton.getId()) {
            finish();
        }
    }
}
