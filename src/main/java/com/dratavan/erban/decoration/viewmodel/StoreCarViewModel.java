/*
 * Loads one page of a store's cars. setStoreId must be called with numeric text before a load,
 * because getSingle parses it with Long.parseLong, which throws on null or non-numeric text. The
 * inherited page and pageSize are sent as strings.
 */
package com.dratavan.erban.decoration.viewmodel;

import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;

import io.reactivex.Single;

import java.util.List;

public class StoreCarViewModel extends BaseListViewModel<CarInfo> {

    private String storeId;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    @Override
    public Single<ServiceResult<List<CarInfo>>> getSingle() {
        return CarModel.get().getStoreCars(Long.parseLong(storeId), String.valueOf(page), String.valueOf(pageSize));
    }
}
