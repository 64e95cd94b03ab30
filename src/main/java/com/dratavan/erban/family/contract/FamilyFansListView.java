package com.dratavan.erban.family.contract;

import com.dratavan.xchat_android_core.user.bean.FansListInfo;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * Pages of my fans: the first page (or its error) and each further page (or its error).
 */
public interface FamilyFansListView extends MvpView {
    void onRefreshSuccess(FansListInfo info);

    void onLoadMoreSuccess(FansListInfo info);

    void onRefreshFail(String error);

    void onLoadMoreFail(String error);
}
