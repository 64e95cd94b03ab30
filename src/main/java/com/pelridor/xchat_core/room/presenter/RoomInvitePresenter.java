/*
 * Fetches one page of chat room members for inviting and removes every member who currently holds
 * a mic seat. The remaining list and the page number are then handed to the view. The filter reads
 * the mic queue from the AvRoomDataManager.get() instance and matches members by account. The page
 * number is captured so that both the success and the failure callbacks report which page they
 * belong to.
 */
package com.pelridor.xchat_core.room.presenter;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.RoomQueueInfo;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.room.model.RoomInviteModel;
import com.pelridor.xchat_core.room.view.IRoomInviteView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/**
 * 处理与邀请进房间的业务请求
 *
 */

public class RoomInvitePresenter extends BaseMvpPresenter<IRoomInviteView> {

    /**
     * Created in the constructor; it is the only source of member pages.
     */
    private RoomInviteModel mRoomInviteModel;

    public RoomInvitePresenter() {
        mRoomInviteModel = new RoomInviteModel();
    }

    /**
     * 分页获取用户数据
     */
    public void requestChatMemberByPage(final int page, long roomId) {
        mRoomInviteModel.getPageMembers(page, roomId)
                .b(new Function<List<ChatRoomMember>, List<ChatRoomMember>>() {
                    @Override
                    public List<ChatRoomMember> apply(List<ChatRoomMember> list) throws Exception {
                        //移除麦位中的用户
                        SparseArray<RoomQueueInfo> micQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
                        // If the mic queue map is null or empty, the page is returned unchanged.
                        if (null != micQueueMemberMap) {
                            int micMemberSize = micQueueMemberMap.size();
                            if (micMemberSize > 0) {
                                // Removal goes through the iterator itself rather than through the
                                // list while the list is being walked.
                                ListIterator<ChatRoomMember> iterator = list.listIterator();
                                while (iterator.hasNext()) {
                                    ChatRoomMember roomMember = iterator.next();

                                    for (int i = 0; i < micMemberSize; i++) {
                                        RoomQueueInfo info = micQueueMemberMap.valueAt(i);
                                        // Mic seats with no member are skipped.
                                        if (info.mChatRoomMember == null) continue;

                                        String acc = roomMember.getAccount();
                                        // Objects.equals compares accounts null-safely. For
                                        // example, a page with accounts a, b and c, where b holds
                                        // a seat, comes back as a and c.
                                        if(Objects.equals(acc, info.mChatRoomMember.getAccount())){
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                        }
                        // The same list object is returned after being filtered in place.
                        return list;
                    }
                })
                .a(AndroidSchedulers.mainThread())
                .a(new Consumer<List<ChatRoomMember>>() {
                    @Override
                    public void accept(List<ChatRoomMember> list) throws Exception {
                        if (null != getMvpView()) {
                            getMvpView().onRequestMemberByPageSuccess(list, page);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The stack trace is printed even when no view is attached; the view
                        // receives only the message and the page.
                        throwable.printStackTrace();
                        if (null != getMvpView()) {
                            getMvpView().onRequestChatMemberByPageFail(throwable.getMessage(), page);
                        }
                    }
                });
    }


}
