/*
 * View callbacks for a garage screen: one for having no cars, one that receives the loaded list,
 * and one that receives the load error.
 */
package com.pelridor.xchat_core.car;

import com.pelridor.erban.libcommon.base.BaseActivityView;

import java.util.List;

public interface ICarGarageView extends BaseActivityView {
    void onNoCars();

    void onGetMyCarsSuccess(List<CarInfo> carInfos);

    void onGetMyCarsFail(Throwable error);
}
