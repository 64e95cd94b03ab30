/*
 * Supplies headwear lists to the base list view model. getSingle returns the current user's own
 * headwear when showMine is set, and otherwise one page of a store's items, so storeId and
 * showMine must be set before a load. useHeadWear passes an id straight to HeadwearModel.
 */
package com.dratavan.erban.decoration.viewmodel;

import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.headwear.HeadwearModel;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;

import io.reactivex.Single;

import java.util.List;

public class HeadWearListViewModel extends BaseListViewModel<HeadWearInfo> {

    private String storeId;
    private boolean showMine;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setShowMine(boolean showMine) {
        this.showMine = showMine;
    }

    @Override
    public Single<ServiceResult<List<HeadWearInfo>>> getSingle() {
        // The user's own list is requested by the current uid, with no page arguments.
        if (showMine) {
            return HeadwearModel.get().getHeadWearList(AuthModel.get().getCurrentUid());
        }
        // storeId must hold a number, because Long.parseLong throws on null or other text. The
        // inherited page and pageSize are sent as strings.
        return HeadwearModel.get().getStoreHeadWearList(Long.parseLong(storeId), page + "", pageSize + "");
    }

    public Single<String> useHeadWear(String headWearId) {
        return HeadwearModel.get().userMyHeadWear(headWearId);
    }
}
