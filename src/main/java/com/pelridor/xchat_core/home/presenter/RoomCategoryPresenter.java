/*
 * Keeps the room-category tab list and one selected tab. On creation the list comes from saved
 * state if there is any; otherwise it comes from IHomeCore, with TabInfo's default list used when
 * that is empty. onSaveInstanceState writes a non-empty list back, so a recreated screen skips the
 * core lookup. getCurrentItem maps the selected tab to its index, so setTabInfo must be called
 * first.
 */
package com.pelridor.xchat_core.home.presenter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.home.IHomeCore;
import com.pelridor.xchat_core.home.bean.TabInfo;
import com.pelridor.xchat_core.home.view.IRoomCategoryView;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 首页的Presenter。 </p>
 */

public class RoomCategoryPresenter extends BaseMvpPresenter<IRoomCategoryView> {

    private static final String TAG = RoomCategoryPresenter.class.getSimpleName();

    private static final String MAIN_TAB_LIST_TAG = "main_tab_list";

    private int currentItem;


    private List<TabInfo> mTabInfoList;
    private TabInfo tabInfo;

    public TabInfo getTabInfo() {
        return tabInfo;
    }

    public void setTabInfo(TabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }


    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        if (savedState != null) {
            // If the list was empty when saved, the key is absent and this yields null, because
            // the default fallback applies only on the fresh path.
            mTabInfoList = savedState.getParcelableArrayList(MAIN_TAB_LIST_TAG);
        } else {
            mTabInfoList = CoreManager.getCore(IHomeCore.class).getMainTabInfos();
            if (CollectionUtils.isEmpty(mTabInfoList)) {
                mTabInfoList = TabInfo.getTabDefaultList();
            }
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!CollectionUtils.isEmpty(mTabInfoList)) {
            // The cast holds only if the list is really an ArrayList of Parcelable items.
            outState.putParcelableArrayList(MAIN_TAB_LIST_TAG, (ArrayList<? extends Parcelable>) mTabInfoList);
        }
    }

    public List<TabInfo> getTabInfoList() {
        return mTabInfoList;
    }

    /**
     * Matches by id and returns 0 when no tab matches: ids [5,7,9] with a selected id of 7 give 1,
     * and id 4 gives 0.
     */
    public int getCurrentItem() {
        int currentItem = 0;
        for (int i = 0; i < mTabInfoList.size(); i++) {
            if (tabInfo.getId()== mTabInfoList.get(i).getId()) {
                currentItem = i;
                break;
            }
        }
        return currentItem;

    }
}
