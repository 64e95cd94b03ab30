/*
 * Loads and changes a room's blacklist for a ChatRoomMemberView through RoomBaseModel. A load
 * shows the members or, on error, clears the view's list, and a mark call reports the changed
 * member or the server's failure code, each time with the beBlack flag.
 */
package com.dratavan.erban.avroom.presenter;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.erban.avroom.view.ChatRoomMemberView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.room.model.RoomBaseModel;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 房间黑名单控制类
 *
 */
public class RoomBlackPresenter extends BaseMvpPresenter<ChatRoomMemberView> {

    private final RoomBaseModel roomBaseModel = new RoomBaseModel();

    /**
     * 加载房间黑名单列表
     *
     * @param roomId
     */
    public void loadBlackList(int roomId) {

        // Results are delivered on the main thread. Any error clears the shown list instead of
        // keeping stale entries.
        roomBaseModel.queryBlackList(roomId).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<List<ChatRoomMember>>() {
                    @Override
                    public void accept(List<ChatRoomMember> data) throws Exception {
                        onBlackListLoaded(data);
                    }

                    public void onBlackListLoaded(List<ChatRoomMember> members) throws Exception {
                        if (getMvpView() != null) {
                            getMvpView().showMembers(members);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onBlackListError(throwable);
                    }

                    public void onBlackListError(Throwable error) throws Exception {
                        if (getMvpView() != null)
                            getMvpView().clearMembers();
                    }
                });

    }

    /**
     * 设置房间黑名单
     *
     * @param roomId
     * @param account
     * @param beBlack
     */
    public void markBlack(long roomId, final String account, final boolean beBlack) {

        // beBlack chooses between adding and removing. The success payload is cast to
        // ChatRoomMember, so a payload of another type throws. The same beBlack value is passed
        // back to the view so it knows which way the change went.
        roomBaseModel.markBlackList(roomId, String.valueOf(account), beBlack, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                onBlackMarked((ChatRoomMember) data);
            }

            public void onBlackMarked(ChatRoomMember data) {
                if (getMvpView() != null) {
                    getMvpView().onMemberChanged(data, beBlack);
                }
            }


            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().onMemberUpdated(code, error, beBlack);
                }
            }

        });

    }
}
