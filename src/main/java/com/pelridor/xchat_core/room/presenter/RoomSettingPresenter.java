/*
 * Backs a room settings screen. It loads the full tag list, saves room edits through either an
 * owner path or an admin path, and reloads one room's info, all through a single RoomSettingModel.
 * Each request reports back through a callback that gets either a result or a Throwable. Results
 * go to IRoomSettingView only if a view is still attached when the callback runs. The gift-effect
 * and audio-quality updates go through IMNetEaseManager instead, and pass the returned
 * ChatRoomMessage on as a RoomEvent on its chat room event stream.
 */
package com.pelridor.xchat_core.room.presenter;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.pelridor.erban.libcommon.callback.RequestCallback2;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.home.bean.TabInfo;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_core.room.model.RoomSettingModel;
import com.pelridor.xchat_core.room.view.IRoomSettingView;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.functions.BiConsumer;

import java.util.List;

public class RoomSettingPresenter extends BaseMvpPresenter<IRoomSettingView> {

    /**
     * Created once in the constructor and shared by the tag, update and room-info requests; the
     * two chat room updates bypass it.
     */
    private final RoomSettingModel model;

    public RoomSettingPresenter() {
        model = new RoomSettingModel();
    }


    public void requestTagAll() {
        // The ticket is read fresh on each call, so a ticket that changed since the last request
        // is the one sent.
        String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        model.requestTagAll(ticket).subscribe(new BiConsumer<List<TabInfo>, Throwable>() {
            @Override
            public void accept(List<TabInfo> tabInfoList, Throwable throwable) throws Exception {
                // The view is looked up when the callback runs, not captured earlier, so a screen
                // that detached meanwhile gets a null here and the result is dropped.
                IRoomSettingView iHomeView = getMvpView();
                if (null != iHomeView) {
                    if (throwable != null) {
                        // The message comes straight from the Throwable and can be null.
                        iHomeView.onResultRequestTagAllFail(throwable.getMessage());

                    } else {
                        iHomeView.onResultRequestTagAllSuccess(tabInfoList);
                    }
                }
            }
        });
    }

    /**
     * 修改房间信息
     */
    public void updateRoomInfo(String title, String decs, String pwd, String tag, int type, boolean password, int backPic) {
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // Only an exactly empty title is replaced; null or whitespace-only titles pass through
        // unchanged. With cached nickname "Ann" the title becomes "Ann" plus a fixed suffix.
        // Without cached user info the title stays empty.
        if ("".equals(title)) {
            UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(uid);
            if (userInfo != null) {
                title = userInfo.getNick() + "的房间";
            }
        }

        String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        // Sends the current user's uid alongside the edited fields; the view is told through
        // updateRoomInfoSuccess or updateRoomInfoFail.
        model.updateRoomInfo(title, decs, pwd, tag, type, uid, ticket, password, backPic)
                .subscribe(new BiConsumer<RoomInfo, Throwable>() {
                    @Override
                    public void accept(RoomInfo data, Throwable throwable) throws Exception {
                        IRoomSettingView iRoomInfoView = getMvpView();
                        if (null != iRoomInfoView) {
                            if (throwable != null) {
                                iRoomInfoView.updateRoomInfoFail(throwable.getMessage());
                            } else {
                                iRoomInfoView.updateRoomInfoSuccess(data);
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as updateRoomInfo, but roomUid names the room being edited, and the outcome goes
     * to the same two view callbacks.
     */
    public void updateByAdmin(long roomUid, String title, String decs, String pwd, String tag, int type, boolean password, int backPic) {

        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // The default title is built from the acting user's cached nickname (uid), not from
        // roomUid's owner.
        if ("".equals(title)) {
            UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(uid);
            if (userInfo != null) {
                title = userInfo.getNick() + "的房间";
            }
        }

        String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        model.updateByAdmin(roomUid, title, decs, pwd, tag, type, uid, ticket, password, backPic)
                .subscribe(new BiConsumer<RoomInfo, Throwable>() {
                    @Override
                    public void accept(RoomInfo data, Throwable throwable) throws Exception {
                        IRoomSettingView iRoomInfoView = getMvpView();
                        if (null != iRoomInfoView) {
                            if (throwable != null) {
                                iRoomInfoView.updateRoomInfoFail(throwable.getMessage());
                            } else {
                                iRoomInfoView.updateRoomInfoSuccess(data);
                            }
                        }
                    }
                });
    }

    public void requestRoomInfo(long roomUid) {
        // The numeric room uid is turned into a string by concatenation; only the success branch
        // reaches the view, via reQuestRoomInfo.
        model.requestRoomInfoFromService("" + roomUid, new RequestCallback2<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo data) {
                if (getMvpView() != null) {
                    getMvpView().reQuestRoomInfo(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
    }

    public void updateGiftEffect(RoomInfo roomInfo) {
        // Uses the room's room id, not its uid, so roomInfo must be non-null with a room id set.
        IMNetEaseManager.get().updateGiftEffect(roomInfo.getRoomId()).subscribe(new BiConsumer<ChatRoomMessage, Throwable>() {
            @Override
            public void accept(ChatRoomMessage chatRoomMessage, Throwable throwable) throws Exception {
                // Event 3 is pushed only when the call succeeded and AvRoomDataManager's
                // haveSelfChange flag is false; in every other case nothing is sent.
                if (throwable == null && !AvRoomDataManager.get().haveSelfChange) {
                    IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                            .setEvent(3).setChatRoomMessage(chatRoomMessage));
                }

            }
        });
    }

    /**
     * Pushes event 3 with the returned message on success, without the haveSelfChange check used
     * in updateGiftEffect.
     */
    public void updateAudiouality(RoomInfo roomInfo){
        IMNetEaseManager.get().updateAudiouality(roomInfo.getRoomId()).subscribe(new BiConsumer<ChatRoomMessage, Throwable>() {
            @Override
            public void accept(ChatRoomMessage chatRoomMessage, Throwable throwable) throws Exception {
                // On error the callback returns without touching the event stream.
                if (throwable != null) return;
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(3).setChatRoomMessage(chatRoomMessage));
            }
        });
    }
}
