/*
 * Callbacks a host supplies to a car list: whether to load when it becomes visible, and how to
 * handle buying a car.
 */
package com.dratavan.erban.decoration.view;

import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_library.base.MvpView;

public interface CarListView extends MvpView {
    /**
     * 需要加载数据
     *
     * @return 是否需要加载
     */
    boolean shouldLoad();

    /**
     * 购买载具的监听独立出去
     *
     * @param info 载具信息
     */
    void onBuyCar(CarInfo info);
}
