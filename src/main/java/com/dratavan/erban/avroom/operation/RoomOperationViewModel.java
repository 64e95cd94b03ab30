/*
 * Snapshot of the current user's role and room state, used as data-binding input for the room
 * operation dialog. All values are computed once in the constructor from AuthModel and
 * AvRoomDataManager, and nothing updates them later. A new instance is needed to reflect any
 * change.
 */
package com.dratavan.erban.avroom.operation;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

public class RoomOperationViewModel {
    public final MutableLiveData<Boolean> isManager   = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isOwner     = new MutableLiveData<>();
    public final MutableLiveData<String>  effectText  = new MutableLiveData<>();
    public final MutableLiveData<String>  screenText  = new MutableLiveData<>();
    private      Context                  context;

    public RoomOperationViewModel(Context context) {
        this.context = context;
        long uid = AuthModel.get().getCurrentUid();
        boolean isOwner = AvRoomDataManager.get().isRoomOwner(uid);
        boolean isManager = AvRoomDataManager.get().isRoomAdmin(uid);
        this.isOwner.setValue(isOwner);
        // isManager is true for owners as well as admins, so owner-only items can check isOwner
        // while shared items check only isManager.
        this.isManager.setValue(isOwner || isManager);
        // The label names the action a tap would take. When effects are currently on, it offers to
        // close them, and the reverse when they are off.
        this.effectText.setValue(AvRoomDataManager.get().mIsNeedGiftEffect

                ? context.getResources().getString(R.string.close_my_effect)
                : context.getResources().getString(R.string.open_my_effect));
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // With no current room, screenText stays unset, so its binding receives null.
        if (roomInfo != null) {
            this.screenText.setValue(roomInfo.isCloseScreen()

                    ? context.getResources().getString(R.string.open_public_screen)
                    : context.getResources().getString(R.string.close_public_screen));
        }
    }

}
