/*
 * Runs the home screen's top level: a search button, an open-room button and a tabbed pager whose
 * pages depend on the market-check state. refresh builds either three tabs (recommend, rooms, KTV)
 * or four (adding family before KTV), each time with a new navigator and pager adapter. The
 * open-room button either enters the user's own current room directly or asks the presenter to
 * exit or request a room, with a progress dialog shown meanwhile. The presenter answers through
 * showState, which closes that dialog and acts on the state code.
 */
package com.dratavan.erban.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;
import com.dratavan.erban.home.adapter.StringTitleAdapter;
import com.dratavan.erban.home.presenter.MainFragmentPresenter;
import com.dratavan.erban.home.view.MainView;
import com.dratavan.erban.ui.search.SearchActivity;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MainFragmentPresenter.class)
public class MainFragment extends
        BaseMvpFragment<MainView, MainFragmentPresenter>
        implements View.OnClickListener, StringTitleAdapter.OnTitleClickListener, MainView {

    public static final String TAG = MainFragment.class.getSimpleName();

    private MagicIndicator indicator;
    private ImageView openRoomButton;
    private ImageView searchButton;
    private ViewPager viewPager;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onFindViews() {
        indicator = mView.findViewById(R.id.mi_home_indicator);
        searchButton = mView.findViewById(R.id.iv_search_room);
        openRoomButton = mView.findViewById(R.id.iv_open_room);
        viewPager = mView.findViewById(R.id.main_viewpager);
    }

    @Override
    public void onSetListener() {
        searchButton.setOnClickListener(this);
        openRoomButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Compares ids against the button fields rather than layout constants.
        if (vId == searchButton.getId()) {
            SearchActivity.start(getActivity());
        } else if (vId == openRoomButton.getId()) {
            // Three cases follow. If the current room belongs to the signed-in user, that room is
            // reopened. If the current room belongs to someone else, the user leaves it through
            // the presenter. If there is no current room, the presenter requests one.
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                if (roomInfo.getUid() == AuthModel.get().getCurrentUid()) {
                    AVRoomActivity.start(mContext, roomInfo.getUid());
                } else {
                    // The progress dialog stays open until showState dismisses it.
                    getBaseActivity().getDialogManager().showProgressDialog(
                            getActivity(), getBaseActivity().getString(R.string.waiting_text));
                    getMvpPresenter().exitRoom();
                }
            } else {
                getBaseActivity().getDialogManager().showProgressDialog(
                        getActivity(), getBaseActivity().getString(R.string.waiting_text));
                getMvpPresenter().requestRoom();
            }
        }
    }

    @Override
    public void initiate() {

    }

    @Override
    public void showState(int state, Object... obj) {
        // The dialog is dismissed first, so every state starts with no progress dialog; state 2
        // then opens a new one.
        getBaseActivity().getDialogManager().dismissDialog();
        // Each state expects a fixed type in obj[0]. States 1, 2 and 4 expect a RoomInfo and state
        // 3 expects a String; any other type throws ClassCastException at the cast.
        if (state == 1) {
            RoomInfo roomInfo = (RoomInfo) obj[0];
            AVRoomActivity.start(getActivity(), roomInfo.getUid());
        } else if (state == 2) {
            RoomInfo roomInfo = (RoomInfo) obj[0];
            getBaseActivity().getDialogManager().showProgressDialog(getActivity(), "请稍后...");
            // Repeats the exit request made from onClick, now shown with the literal waiting text.
            getMvpPresenter().exitRoom();
        } else if (state == 3) {
            String error = (String) obj[0];
            getBaseActivity().toast(error);
        } else if (state == 4) {
            RoomInfo roomInfo = (RoomInfo) obj[0];
            AVRoomActivity.start(getActivity(), roomInfo.getUid());
        }
    }

    @Override
    public void refresh() {
        if (MarketVerifyModel.get().isMarketChecking()) {
            // INVISIBLE keeps the button's layout space, and disabling it also blocks clicks.
            searchButton.setVisibility(View.INVISIBLE);
            searchButton.setEnabled(false);
            // 审核中不显示家族tab
            List<String> titleList = new ArrayList<>();
            titleList.add(getResources().getString(R.string.main_tab_recommend));
            titleList.add(getResources().getString(R.string.main_tab_rooms));
            titleList.add(getResources().getString(R.string.main_tab_ktv));
            List<Fragment> fragmentList = new ArrayList<>();
            fragmentList.add(RecommendFragment.newInstance());
            fragmentList.add(RoomCategoryFragment.newInstance());
            fragmentList.add(KTVFragment.newInstance());
            CommonNavigator homeNavigator = new CommonNavigator(getContext());
            StringTitleAdapter stringTitleAdapter = new StringTitleAdapter(getContext(), titleList);
            stringTitleAdapter.setClickListener(this);
            homeNavigator.setAdapter(stringTitleAdapter);
            indicator.setNavigator(homeNavigator);
            // Setting a new adapter replaces any pages built by an earlier refresh call.
            HomeFragmentPagerAdapter fragmentPagerAdapter =
                    new HomeFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(fragmentPagerAdapter);
            // 绑定viewPager和indicator
            ViewPagerHelper.bind(indicator, viewPager);
        } else {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setEnabled(true);
            // The four-tab layout puts the family page at index 2 and moves KTV to index 3.
            List<String> titleList = new ArrayList<>();
            titleList.add(getResources().getString(R.string.main_tab_recommend));
            titleList.add(getResources().getString(R.string.main_tab_rooms));
            titleList.add(getResources().getString(R.string.main_tab_family));
            titleList.add(getResources().getString(R.string.main_tab_ktv));
            List<Fragment> fragmentList = new ArrayList<>();
            fragmentList.add(RecommendFragment.newInstance());
            fragmentList.add(RoomCategoryFragment.newInstance());
            fragmentList.add(FamilyFragment.newInstance());
            fragmentList.add(KTVFragment.newInstance());
            CommonNavigator homeNavigator = new CommonNavigator(getContext());
            StringTitleAdapter stringTitleAdapter = new StringTitleAdapter(getContext(), titleList);
            stringTitleAdapter.setClickListener(this);
            homeNavigator.setAdapter(stringTitleAdapter);
            indicator.setNavigator(homeNavigator);
            HomeFragmentPagerAdapter fragmentPagerAdapter =
                    new HomeFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(fragmentPagerAdapter);
            // 绑定viewPager和indicator
            ViewPagerHelper.bind(indicator, viewPager);
        }
    }

    @Override
    public void onTitleClick(int index) {
        // The title index equals the page index because both lists are built in the same order.
        viewPager.setCurrentItem(index);
    }

    @SuppressWarnings("unused")
    public void selectKtvTab() {
        // Index 3 is the KTV page in the four-tab layout; the true argument makes the pager scroll
        // there smoothly.
        viewPager.setCurrentItem(3, true);
    }
}
