/*
 * View callbacks for a paged car shop, with separate success and failure callbacks for the first
 * page and for later pages, plus a signal that paging has ended.
 */
package com.pelridor.xchat_core.car;

import com.pelridor.erban.libcommon.base.BaseActivityView;

import java.util.List;

public interface ICarShopView extends BaseActivityView {
    void onGetCarInfosSuccess(List<CarInfo> carInfos);

    void onGetMoreCarInfosEnd();

    void onGetMoreCarInfosSuccess(List<CarInfo> carInfos);

    void onGetMoreCarInfosFail(Throwable error);


    void onGetCarInfosFail(Throwable error);
}
