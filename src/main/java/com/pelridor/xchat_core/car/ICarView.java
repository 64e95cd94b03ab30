/*
 * View contract for trying a car by tag, showing a car's details, and reading or setting a flag
 * that marks the garage for refresh.
 */
package com.pelridor.xchat_core.car;

import com.pelridor.erban.libcommon.base.BaseActivityView;

/**
 * 座驾页面
 */
public interface ICarView extends BaseActivityView {
    void tryDrive(String tag);

    void showDetail(CarInfo carInfo);

    boolean getCarGarageNeedUpdate();

    void setCarGarageNeedUpdate(boolean updata);
}
