/*
 * List view model for prizes: getSingle hands BaseListViewModel the BoxModel request that fetches
 * them, and passes no paging parameters.
 */
package com.dratavan.erban.avroom.treasurebox;

import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.PrizeInfo;
import com.dratavan.xchat_android_core.room.box.BoxModel;

import java.util.List;

import io.reactivex.Single;

public class PrizeListViewModel extends BaseListViewModel<PrizeInfo> {
    @Override
    public Single<ServiceResult<List<PrizeInfo>>> getSingle() {
        return BoxModel.get().getPrizes();
    }
}
