/*
 * Exits the current room through this presenter's own AvRoomModel instance and passes the returned
 * RoomInfo to an ExitRoomView if one is still attached. A failure is ignored, so the view hears
 * nothing on error.
 */
package com.dratavan.erban.home.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.ExitRoomView;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

public class MainPresenter extends BaseMvpPresenter<ExitRoomView> {

    private final AvRoomModel avRoomModel = new AvRoomModel();

    public void exitRoom() {
        avRoomModel.exitRoom(new CallBack<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                onRoomExited(roomInfo);
            }

            public void onRoomExited(RoomInfo roomInfo) {
                // The callback may arrive after the view detaches, hence the null check.
                if (getMvpView() != null) {
                    getMvpView().showExitedRoom(roomInfo);
                }
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }

}
