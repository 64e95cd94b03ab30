/*
 * Keeps the room-category tab list for a RecommendView. The list is restored from saved state when
 * present, otherwise taken from HomeModel. getTabList returns that same list instance.
 */
package com.dratavan.erban.home.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.RecommendView;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomCategoryFragmentPresenter extends BaseMvpPresenter<RecommendView> {

    private static final String logTag = RoomCategoryFragmentPresenter.class.getSimpleName();

    private List<TabInfo> tabList;

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        if (null != savedInstanceState) {
            tabList = savedInstanceState.getParcelableArrayList("main_tab_list");
        }
        if (null == tabList) {
            // If nothing was saved because the list was empty, the model's list is used here.
            tabList = HomeModel.get().getmTabInfoList();
        }
    }

    /**
     * Saves only a non-empty list; the raw ArrayList cast requires the list, including one taken
     * from HomeModel, to be an ArrayList.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (!CollectionUtils.isEmpty(tabList)) {
            savedInstanceState.putParcelableArrayList("main_tab_list", (ArrayList) tabList);
        }
    }

    public List<TabInfo> getTabList() {
        return tabList;
    }
}
