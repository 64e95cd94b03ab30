/*
 * Loads one page of chat-room members for an invite list, removes anyone already sitting in a mic
 * seat, and hands the page to the MemberListView. Filtering happens in the map step against the
 * shared mic-queue map held by AvRoomDataManager, and results are delivered on the main thread.
 * The page number is passed back with both success and failure, so the view knows which page the
 * outcome belongs to.
 */
package com.dratavan.erban.avroom.presenter;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.erban.avroom.view.MemberListView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.model.RoomInviteModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public class RoomInvitePresenter extends BaseMvpPresenter<MemberListView> {

    private RoomInviteModel model;

    public RoomInvitePresenter() {
        model = new RoomInviteModel();
    }

    public void loadPageMembers(int page, long roomId) {
        model.getPageMembers(page, roomId)
                .map(new Function<List<ChatRoomMember>, List<ChatRoomMember>>() {
                    @Override
                    public List<ChatRoomMember> apply(List<ChatRoomMember> members) throws Exception {
                        // The mic-queue map is read when the page arrives, not when the request is
                        // made, so seat changes made in between are reflected.
                        SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
                        if (mMicQueueMemberMap != null) {
                            int size = mMicQueueMemberMap.size();
                            if (size > 0) {
                                //麦上用户不能再次邀请
                                ListIterator<ChatRoomMember> iterator = members.listIterator();
                                // Each member is compared by account against every seat. For
                                // example, members [a, b, c] with a seat holding b become [a, c].
                                // Removal goes through the ListIterator, so the list from the
                                // model has to support removal.
                                while (iterator.hasNext()) {
                                    ChatRoomMember newMember = iterator.next();
                                    for (int i = 0; i < size; i++) {
                                        RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
                                        // Seats with no member are skipped. The break stops
                                        // checking further seats once the member is removed, since
                                        // calling remove twice on the same element would throw.
                                        if (roomQueueInfo.mChatRoomMember != null &&
                                                Objects.equals(newMember.getAccount(), roomQueueInfo.mChatRoomMember.getAccount())) {
                                            iterator.remove();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The same list object is returned. A null or empty mic-queue map leaves
                        // it unchanged.
                        return members;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChatRoomMember>>() {
                    @Override
                    public void accept(List<ChatRoomMember> chatRoomMembers) throws Exception {
                        if (getMvpView() != null) {
                            getMvpView().showMemberList(chatRoomMembers, page);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error message and the page number go to the view only if it is still
                        // attached.
                        throwable.printStackTrace();
                        if (getMvpView() != null) {
                            getMvpView().showMemberListFail(throwable.getMessage(), page);
                        }
                    }
                });

    }
}
