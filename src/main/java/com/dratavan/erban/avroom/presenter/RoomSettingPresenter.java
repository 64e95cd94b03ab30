/*
 * Fetches room setting tabs and a room's info for the RoomSettingView, and triggers a gift-effect
 * update whose result is broadcast as a room event. Tag loading sends the current auth ticket from
 * AuthModel, and room info comes back through a CallBack. The gift-effect result is pushed onto
 * IMNetEaseManager's chat-room event stream, so every subscriber to that stream receives it, not
 * only this view.
 */
package com.dratavan.erban.avroom.presenter;

import com.dratavan.erban.avroom.view.RoomSettingView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.functions.BiConsumer;

import java.util.List;

public class RoomSettingPresenter extends BaseMvpPresenter<RoomSettingView> {

    private final RoomSettingModel model;

    public RoomSettingPresenter() {
        model = new RoomSettingModel();
    }

    public void loadTagAll() {
        // No schedulers are set here, so the callback runs on whatever thread the model's stream
        // emits on.
        model.requestTagAll(AuthModel.get().getTicket())
                .subscribe(new BiConsumer<List<RoomSettingTabInfo>, Throwable>() {
                    @Override
                    public void accept(List<RoomSettingTabInfo> tabInfos, Throwable throwable) throws Exception {
                        RoomSettingView mvpView = getMvpView();
                        if (mvpView != null) {
                            if (throwable != null) {
                                // On error the throwable's message is passed to showRoomName; the
                                // tabs are shown only on success.
                                mvpView.showRoomName(throwable.getMessage());
                            } else
                                mvpView.showSettingTabs(tabInfos);
                        }
                    }
                });

    }


    public void loadRoomInfo(long uid) {
        // The uid becomes a string by concatenation, so 42 is sent as "42".
        model.requestRoomInfoFromService(uid + "", new CallBack() {
            @Override
            public void onSuccess(Object data) {
                onRoomInfo((RoomInfo) data);
            }

            // A failure makes no view call, so the screen keeps whatever it showed before.
            @Override
            public void onFail(int code, String error) {

            }

            private void onRoomInfo(RoomInfo roomInfo) {
                if (getMvpView() != null) {
                    getMvpView().showRoomSettings(roomInfo);
                }
            }
        });
    }

    /**
     * roomInfo must be non-null. On success the callback pushes a code 3 event with the message
     * it gets, unless haveSelfChange is set.
     */
    public void sendGiftEffect(RoomInfo roomInfo) {
        IMNetEaseManager.get().updateGiftEffect(roomInfo.getRoomId()).subscribe((message, throwable) -> {
            if (throwable == null && !AvRoomDataManager.get().haveSelfChange) {
                // Emitting on the shared event subject lets listeners elsewhere react with the
                // returned message; an error leaves the stream untouched.
                IMNetEaseManager.get().getChatRoomEventObservable()
                        .onNext(new RoomEvent()
                                .setEvent(3)
                                .setChatRoomMessage(message));
            }
        });
    }
}
