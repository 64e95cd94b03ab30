/*
 * Loads a room's blacklist and marks or unmarks a member as blacklisted, then passes each outcome
 * to the attached view. Both operations go through one RoomBaseModel that the presenter creates
 * for itself. The query reports through two Consumer callbacks, one for the member list and one
 * for an error, while marking reports through a RequestCallback2. Every callback checks
 * getMvpView() for null first, so results that arrive after the view is gone are dropped.
 */
package com.pelridor.xchat_core.room.presenter;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.pelridor.erban.libcommon.listener.RequestCallback2;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.room.model.RoomBaseModel;
import com.pelridor.xchat_core.room.view.IRoomBlackView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 处理队房间黑名单(黑名单列表、拉黑、取消拉黑)
 */
public class RoomBlackPresenter extends BaseMvpPresenter<IRoomBlackView> {

    /**
     * Built once in the constructor and used by both the query and the mark requests.
     */
    private final RoomBaseModel mRoomBaseModel;

    public RoomBlackPresenter() {
        mRoomBaseModel = new RoomBaseModel();
    }

    public void queryBlackList(int roomId) {
        mRoomBaseModel.queryBlackList(roomId)
                .a(AndroidSchedulers.mainThread())
                .a(new Consumer<List<ChatRoomMember>>() {
                    @Override
                    public void accept(List<ChatRoomMember> members) throws Exception {
                        // The view may detach before the query finishes, and without this check
                        // the callback would dereference null.
                        if (null != getMvpView()) {
                            getMvpView().queryBlackListSuccess(members);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (null != getMvpView()) {
                            // The view is told only that the query failed; the throwable's details
                            // are not passed on.
                            getMvpView().queryBlackListFail();
                        }
                    }
                });
    }

    /**
     * isBlack is final so the anonymous callback can capture it and pass it back, which lets the
     * view tell a blacklist result from an unblacklist result.
     */
    public void markBlackList(long roomId, String account, final boolean isBlack) {
        mRoomBaseModel.markBlackList(roomId, String.valueOf(account), isBlack, new RequestCallback2<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember member) {
                if (null != getMvpView()) {
                    getMvpView().makeBlackListSuccess(member, isBlack);
                }

            }

            @Override
            public void onFail(int code, String error) {
                if (null != getMvpView()) {
                    getMvpView().makeBlackListFail(code, error, isBlack);
                }
            }
        });
    }

}
