/*
 * View model for the hot music list: its getSingle override asks KtvModel for one page of hot
 * songs, using the page and pageSize fields inherited from BaseMsListViewModel.
 */
package com.dratavan.erban.avroom.ktv;

import com.dratavan.erban.base.BaseMsListViewModel;
import com.dratavan.erban.databinding.MsListBinding;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.ktv.KtvModel;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;

import io.reactivex.Single;

import java.util.List;

public class KtvHotMusicViewModel extends BaseMsListViewModel<MsListBinding, MusicInfo> {
    public KtvHotMusicViewModel(MsListBinding binding) {
        super(binding);
    }

    @Override
    public Single<ServiceResult<List<MusicInfo>>> getSingle() {
        return KtvModel.get().hotMusic(page, pageSize);
    }
}
