/*
 * View model for the current room's song queue. getSingle loads the room's music by room uid,
 * stores the full response in KtvMusicManager, and reduces it to the list of user-chosen songs. It
 * publishes the size of that list through roomMusicCount.
 */
package com.dratavan.erban.avroom.ktv;

import android.arch.lifecycle.MutableLiveData;

import com.dratavan.erban.base.BaseMsListViewModel;
import com.dratavan.erban.databinding.KtvMusicListBinding;
import com.dratavan.erban.utils.AccountUtils;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.ktv.KtvModel;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;

import io.reactivex.Single;

import java.util.List;

public class KtvRoomMusicViewModel extends BaseMsListViewModel<KtvMusicListBinding, MusicInfo> {
    /**
     * Starts at 0 and changes only when a response carries data.
     */
    public MutableLiveData<Integer> roomMusicCount = new MutableLiveData<>();

    public KtvRoomMusicViewModel(KtvMusicListBinding binding) {
        super(binding);
        pageSize = 50;
        roomMusicCount.setValue(0);
    }

    @Override
    public Single<ServiceResult<List<MusicInfo>>> getSingle() {
        // Unlike the other list view models, this request does not use page or pageSize.
        return KtvModel.get().getRoomMusic(AccountUtils.getRoomUid())
                .flatMap(result -> {
                    // With no data, the code and message are passed on with a null list, and
                    // neither KtvMusicManager nor the count is updated.
                    if (result.getData() == null) {
                        return Single.just(new ServiceResult<List<MusicInfo>>()
                                .setCode(result.getCode())
                                .setMessage(result.getMessage())
                                .setData(null));
                    }
                    KtvMusicManager.INSTANCE.setData(result.getData());
                    List<MusicInfo> infos = result.getData().getUserChooseMusicVos();
                    roomMusicCount.setValue(infos.size());
                    return Single.just(new ServiceResult<List<MusicInfo>>()
                            .setCode(result.getCode())
                            .setMessage(result.getMessage())
                            .setData(infos));
                });
    }
}
