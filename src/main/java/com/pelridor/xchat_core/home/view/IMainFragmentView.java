/*
 * Contract for a home list loaded in pages. The first page reports results, emptiness or failure
 * through the load and no-data methods, and later pages use the add and no-more methods.
 * setEnableLoadMore and setRefreshing drive the paging and refresh indicators.
 */
package com.pelridor.xchat_core.home.view;

import com.pelridor.erban.libcommon.base.BaseActivityView;
import com.pelridor.xchat_core.home.bean.HomeItem;

import java.util.List;

public interface IMainFragmentView extends BaseActivityView {

    /**
     * Codes passed as the what argument of notifyDataSetChanged.
     */
    int NOTIFY_DATA_SET_CHANGED = 1;
    int NOTIFY_DATA_SET_REMOVE = 2;

    void loadHomeDataSuccess(List<HomeItem> roomInfoList);

    void onNoHomeData();

    void loadHomeDataFail(String message);

    void addHomeDataSuccess(List<HomeItem> roomInfoList);

    void onNoMoreHomeData();

    void addHomeDataFail(String message);
    void showByMarketCheckingStatus();

    void setEnableLoadMore(boolean enable);

    void setRefreshing(boolean refreshing);

    void notifyDataSetChanged(int what, int position);

    /**
     * Reports the outcome of an open-room request as a code, with extra values passed through
     * args.
     */
    void requestOpenRoomResult(int code,Object... args );

    /**
     * Every method here is empty, so it can stand in where a view is required but nothing should
     * react.
     */
    public static class FakeIMainFragmentView implements IMainFragmentView {

        @Override
        public void loadHomeDataSuccess(List<HomeItem> roomInfoList) {

        }

        @Override
        public void onNoHomeData() {

        }

        @Override
        public void loadHomeDataFail(String message) {

        }

        @Override
        public void addHomeDataSuccess(List<HomeItem> roomInfoList) {

        }

        @Override
        public void onNoMoreHomeData() {

        }

        @Override
        public void addHomeDataFail(String message) {

        }

        @Override
        public void setEnableLoadMore(boolean enable) {

        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void notifyDataSetChanged(int what, int position) {

        }

        @Override
        public void requestOpenRoomResult(int code,Object... args ) {

        }

        @Override
        public void showByMarketCheckingStatus() {

        }
    }
}
