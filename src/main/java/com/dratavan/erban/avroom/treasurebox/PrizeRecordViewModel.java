/*
 * Paged prize-record source for one record type. Each request sends the base class's current page,
 * a page size of 50, the type and the current user's id.
 */
package com.dratavan.erban.avroom.treasurebox;

import com.dratavan.erban.base.BaseMsListViewModel;
import com.dratavan.erban.databinding.MsRefreshRecyclerBinding;
import com.dratavan.erban.utils.AccountUtils;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.PrizeInfo;
import com.dratavan.xchat_android_core.room.box.BoxModel;

import java.util.List;

import io.reactivex.Single;

public class PrizeRecordViewModel extends BaseMsListViewModel<MsRefreshRecyclerBinding, PrizeInfo> {
    private String type;

    public PrizeRecordViewModel(MsRefreshRecyclerBinding binding, String type) {
        super(binding);
        this.type = type;
        // Replaces the base page size after super has run.
        pageSize = 50;
    }

    @Override
    public Single<ServiceResult<List<PrizeInfo>>> getSingle() {
        return BoxModel.get().getPrizeRecord(page, pageSize, type, AccountUtils.getCurrentUid());
    }
}
