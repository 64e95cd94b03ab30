/*
 * Loads a room's manager list and marks or unmarks a member as manager, reporting each outcome to
 * the RoomMemberListView. A loaded list is also stored in AvRoomDataManager's mRoomManagerList, so
 * any code reading that shared field sees the latest list. A failed load clears the view's members
 * but leaves the stored list as it was. The query subscription is bound to the presenter's DESTROY
 * event, so it stops delivering after destruction.
 */
package com.dratavan.erban.avroom.presenter;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.erban.avroom.view.RoomMemberListView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.model.RoomBaseModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 *
 * <p> 管理员列表</>
 */
public class RoomManagerPresenter extends BaseMvpPresenter<RoomMemberListView> {

    private final RoomBaseModel model;

    public RoomManagerPresenter() {
        model = new RoomBaseModel();
    }

    public void loadManagerList(int roomId) {
        model.queryManagerList(roomId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new Consumer<List<ChatRoomMember>>() {
                    @Override
                    public void accept(List<ChatRoomMember> chatRoomMembers) throws Exception {
                        handleManagerList(chatRoomMembers);
                    }

                    private void handleManagerList(List<ChatRoomMember> mRoomManagerList) throws Exception {
                        // The shared field is replaced even when no view is attached, so the
                        // cached list stays current regardless of the screen.
                        AvRoomDataManager.get().mRoomManagerList = mRoomManagerList;
                        if (getMvpView() != null) {
                            getMvpView().showRoomMembers(mRoomManagerList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleManagerError(throwable);
                    }

                    private void handleManagerError(Throwable throwable) throws Exception {
                        if (getMvpView() != null) {
                            // The throwable itself is not shown; the view is only told to empty
                            // its list.
                            getMvpView().clearRoomMembers();
                        }
                    }
                });
    }


    public void markManager(long roomUid, String account, boolean mark) {
        // The model answers through CallBack, and success data is cast to ChatRoomMember, so the
        // model has to deliver that type or the cast throws.
        model.markManagerList(roomUid, account, mark, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                handleMarkSuccess((ChatRoomMember) data);
            }

            private void handleMarkSuccess(ChatRoomMember response) {
                if (getMvpView() != null) {
                    getMvpView().markManagerSuccess(response);
                }
            }

            @Override
            public void onFail(int code, String error) {
                // On failure the model's code and message are passed on unchanged.
                if (getMvpView() != null) {
                    getMvpView().markManagerFail(code, error);
                }
            }
        });
    }

}
