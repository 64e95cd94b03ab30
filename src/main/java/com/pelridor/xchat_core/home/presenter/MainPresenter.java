/*
 * Presenter for the main screen that leaves the current room through one AvRoomModel created with
 * it. exitRoom tells the attached IMainView only when the request succeeds. quitUserRoom sends the
 * current uid and credential from IAuthCore plus the room id held in the shared AvRoomDataManager
 * state.
 */
package com.pelridor.xchat_core.home.presenter;

import com.pelridor.erban.libcommon.callback.RequestCallback2;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.home.view.IMainView;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.room.model.AvRoomModel;
import com.pelridor.xchat_framework.coremanager.CoreManager;

/**
 * <p> 首页的Presenter。 </p>
 */

public class MainPresenter extends BaseMvpPresenter<IMainView> {
    private final AvRoomModel mAvRoomMode;

    public MainPresenter() {
        mAvRoomMode = new AvRoomModel();
    }

    /**
     * 退出房间
     */
    public void exitRoom() {
        mAvRoomMode.exitRoom(new RequestCallback2<String>() {
            @Override
            public void onSuccess(String json) {
                // The reply is asynchronous and the view may be detached by then, so it is checked
                // before use.
                if (getMvpView() != null) {
                    getMvpView().exitRoom();
                }
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }

    public void quitUserRoom() {
        // With no current room nothing is sent.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            mAvRoomMode.quitUserRoom(CoreManager.getCore(IAuthCore.class).getCurrentUid(), CoreManager.getCore(IAuthCore.class).getTicket(), AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()).j();
        }
    }
}
