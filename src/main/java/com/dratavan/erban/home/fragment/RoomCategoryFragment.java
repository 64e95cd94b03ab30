/*
 * Builds a tab strip over a ViewPager of category pages, both driven by the presenter's tab list.
 * initiate gives a CommonNavigator a RoomCategoryAdapter for the titles and gives the pager a
 * TabPagerAdapter on the child fragment manager. ViewPagerHelper.bind then couples the two, and
 * title clicks come back through onItemClick to switch pages. When the tab list is empty nothing
 * is built, and the indicator and pager keep no adapters.
 */
package com.dratavan.erban.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.adapter.RoomCategoryAdapter;
import com.dratavan.erban.home.adapter.TabPagerAdapter;
import com.dratavan.erban.home.presenter.RoomCategoryFragmentPresenter;
import com.dratavan.erban.home.view.RecommendView;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

@CreatePresenter(RoomCategoryFragmentPresenter.class)
public class RoomCategoryFragment extends BaseMvpFragment<RecommendView, RoomCategoryFragmentPresenter>
        implements RoomCategoryAdapter.OnCategoryClickListener, RecommendView {


    private MagicIndicator indicator;
    private ViewPager viewPager;

    public static Fragment newInstance() {
        return new RoomCategoryFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_room_category;
    }

    @Override
    public void onFindViews() {
        indicator = mView.findViewById(R.id.main_indicator);
        viewPager = mView.findViewById(R.id.vp_room_category_viewpager);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // The same list feeds both adapters, so a title's index is also its page index in the
        // pager.
        List<TabInfo> mTabs = getMvpPresenter().getTabList();
        if (!CollectionUtils.isEmpty(mTabs)) {
            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            RoomCategoryAdapter adapter = new RoomCategoryAdapter(getContext(), mTabs);
            adapter.setClickListener(this);
            commonNavigator.setAdapter(adapter);
            indicator.setNavigator(commonNavigator);
            // The child fragment manager ties the page fragments to this fragment instead of to
            // the activity.
            viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), mTabs));
            ViewPagerHelper.bind(indicator, viewPager);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The click position comes from RoomCategoryAdapter, which was built from the same tab
        // list, so it can be used directly as the pager index.
        viewPager.setCurrentItem(position);
    }

}
