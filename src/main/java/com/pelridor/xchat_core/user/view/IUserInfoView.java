/*
 * Callbacks that UserInfoPresenter calls with the results of the garage car and magic wall
 * requests, as one success and one failure method for each.
 */
package com.pelridor.xchat_core.user.view;

import com.pelridor.erban.libcommon.base.BaseActivityView;
import com.pelridor.xchat_core.car.CarInfo;
import com.pelridor.xchat_core.magic.MagicInfo;

import java.util.List;

/**
 *
 * @描述 用户信息展示view
 */
public  interface IUserInfoView extends BaseActivityView {
    /**
     * Receives the list unwrapped from a successful ServiceResult.
     */
    void getGarageCarsSuccessView(List<CarInfo> carInfos);

    /**
     * Receives either a network error or a Throwable holding the server message.
     */
    void getGarageCarsFailView(Throwable throwable);

    void getMagicWallSuccessView(List<MagicInfo> magicInfos);

    void getMagicWallFailView(Throwable throwable);

}
