/*
 * View model for a KTV room list of one type: it keeps the room type given at construction, raises
 * the page size to 20, and requests rooms of that type for the inherited page.
 */
package com.dratavan.erban.avroom.ktv;

import com.dratavan.erban.base.BaseMsListViewModel;
import com.dratavan.erban.databinding.MsRefreshRecyclerBinding;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.ktv.KtvModel;
import com.dratavan.xchat_android_core.room.ktv.bean.KtvRoomInfo;

import io.reactivex.Single;

import java.util.List;

public class KtvRoomListViewModel extends BaseMsListViewModel<MsRefreshRecyclerBinding, KtvRoomInfo> {
    private int roomType;

    public KtvRoomListViewModel(MsRefreshRecyclerBinding binding, int roomType) {
        super(binding);
        this.roomType = roomType;
        pageSize = 20;
    }

    @Override
    public Single<ServiceResult<List<KtvRoomInfo>>> getSingle() {
        return KtvModel.get().getKtvRooms(roomType, page, pageSize);
    }
}
