/*
 * Drives entering, leaving and watching a voice chat room for a RoomActionView, keeping shared
 * room state in the AvRoomDataManager singleton. enterRoom refuses a null room or the public chat
 * hall room. Otherwise dealEnterAction leaves any other held room, stores the new one and runs a
 * chain: enter the IM chat room, read its extension into shared state, query mic info, fill mic
 * queue members, fetch their profiles, then start the RTC engine. Any failure in that chain goes
 * to handleEnterError, which maps the throwable's message to view feedback, logs it and posts a
 * room event. A 10-second poll started at creation refreshes the online count while a room is
 * held.
 */
package com.dratavan.erban.avroom.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.util.Entry;
import com.dratavan.erban.avroom.view.RoomActionView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.manager.RtcEngineManager;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;
import com.dratavan.xchat_android_core.monsterhunting.model.MonsterHuntingModel;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.statistic.LogFactory;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 语音房
 */
public class AvRoomPresenter extends BaseMvpPresenter<RoomActionView> {
    /**
     * One model instance serves every enter, exit, query and poll call made by this presenter.
     */
    private final AvRoomModel roomModel = new AvRoomModel();
    /**
     * Reused to parse the roomInfo and micQueue JSON strings carried in the chat room extension.
     */
    private final Gson gson = new Gson();

    /**
     * Set in the poll observer's onSubscribe; the interval is not bound to the lifecycle, so
     * disposing this handle is the only thing that stops the poll.
     */
    private Disposable onlineCountDisposable;

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Null after a previous destroy, so a second destroy does nothing.
        if (onlineCountDisposable != null) {
            onlineCountDisposable.dispose();
            onlineCountDisposable = null;
        }
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        // Starts the online-count poll once per presenter creation; it is disposed in
        // onDestroyPresenter.
        startOnlineCountJob();
    }

    /**
     * 进入房间
     */
    public void enterRoom(RoomInfo mCurrentRoomInfo) {
        // A null room only hides loading: no error log and no room event are sent.
        if (mCurrentRoomInfo == null) {
            if (getMvpView() != null) {
                getMvpView().hideLoading();
            }
            return;
        }
        // When a public chat hall uid is set, a room whose uid equals it is refused; the uid
        // string must be numeric or Long.parseLong throws here.
        if (!TextUtils.isEmpty(PublicChatHallDataManager.get().getPublicChatHallUid())) {
            if (Objects.equals(mCurrentRoomInfo.getUid(), Long.parseLong(PublicChatHallDataManager.get()
                    .getPublicChatHallUid()))) {
                // The message is the code handleEnterError switches on; 13002 there hides loading.
                Throwable throwable = new Throwable("13002");
                handleEnterError(throwable);
                return;
            }
        }
        dealEnterAction(mCurrentRoomInfo);
    }

    private void dealEnterAction(RoomInfo mCurrentRoomInfo) {
        // The room currently held in shared state, from an earlier successful or pending enter.
        RoomInfo heldRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (heldRoomInfo != null) {
            // 切换的是相同的房间不处理
            if (heldRoomInfo.getUid() == mCurrentRoomInfo.getUid()) {
                return;
            }
            // 进入其他房间的时候,需要退出之前的房间
            exitRoom();
        }
        // Stored before the chain starts so loadRoomExtension can write onlineNum into it and
        // handleEnterError can log its uid.
        AvRoomDataManager.get().mCurrentRoomInfo = mCurrentRoomInfo;
        // Stage order matters: loadRoomExtension fills mMicQueueMemberMap before
        // applyMicQueueMembers looks up positions in it, and fetchMicQueueMembers needs the
        // accounts that step collects.
        roomModel.enterRoom(mCurrentRoomInfo.getRoomId(), 3)
                .flatMap((Function<EnterChatRoomResultData, ObservableSource<List<Entry<String, String>>>>) this::loadRoomExtension)
                .map((Function<List<Entry<String, String>>, List<String>>) this::applyMicQueueMembers)
                .flatMap((Function<List<String>, Observable<SparseArray<RoomQueueInfo>>>) this::fetchMicQueueMembers)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The emitted queue map is not used here; success only means every stage
                    // finished.
                    long currentUid = AuthModel.get().getCurrentUid();
                    {
                        RtcEngineManager.get().startRtcEngine(currentUid);
                    }
                    // Success is logged with type "1", the same type handleEnterError uses for its
                    // error log.
                    StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                            LogProtocol.Topic.TOPIC_IM_LOG, LogProtocol.Event.EVENT_IM_CHANNEL)
                            .append("roomUid", String.valueOf(mCurrentRoomInfo.getUid()))
                            .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                            .append("type", "1"));
                    if (getMvpView() != null) {
                        getMvpView().showLoading2();
                    }
                }, throwable -> handleEnterError(throwable));
    }

    /**
     * Shared error path for the enter chain and for the chat hall refusal; the throwable's message
     * is treated as a code string.
     */
    private void handleEnterError(Throwable throwable) {
        String reason;
        String reasonCode;
        throwable.printStackTrace();
        String roomUid = "";
        if (AvRoomDataManager.get().mCurrentRoomInfo != null)
            roomUid = String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
        // 没有消息的异常按未知错误处理
        String message = throwable.getMessage() == null ? "" : throwable.getMessage();
        // View feedback differs by code: 403, 414, 13001 and default show a message; 404 and 13002
        // hide loading; 13003 closes the room; 500 only logs.
        switch (message) {
            case "403":
                // 权限问题
                reason = "无权限";
                reasonCode = throwable.getMessage();
                if (getMvpView() != null) {
                    getMvpView().showMessage(-1, reason);
                }
                break;
            case "404":
                reason = "聊天室不存在";
                reasonCode = throwable.getMessage();
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                }
                break;
            case "414":
                // 参数错误
                reason = "参数错误";
                reasonCode = throwable.getMessage();
                if (getMvpView() != null) {
                    getMvpView().showMessage(-1, reason);
                }
                break;
            // No view callback here, so any loading state stays until something else clears it.
            case "500":
                reason = "服务器内部错误";
                reasonCode = throwable.getMessage();
                break;
            case "13002":
                reason = "聊天室不存在";
                reasonCode = throwable.getMessage();
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                }
                break;
            case "13003":
                reason = "黑名单用户禁止进入聊天室";
                reasonCode = throwable.getMessage();
                if (getMvpView() != null) {
                    getMvpView().onRoomClosed();
                }
                break;
            case "13001":
                reason = "IM主连接状态异常";
                reasonCode = throwable.getMessage();
                if (getMvpView() != null) {
                    getMvpView().showMessage(-1, reason);
                }
                break;
            // Produced by loadRoomExtension when the enter result, room info, extension or mic
            // queue is missing; the room just entered is left, and the user sees a generic network
            // message while the log keeps the detailed reason.
            case "-1101":
                reason = "云信进入聊天室后,返回的聊天室信息异常";
                reasonCode = throwable.getMessage();
                exitRoom();
                if (getMvpView() != null) {
                    getMvpView().showMessage(-1, "网络异常");
                }
                break;
            // Also catches parse failures from the chain, such as a non-numeric mic position key.
            default:
                reason = "网络异常";
                reasonCode = throwable.getMessage();
                if (getMvpView() != null) {
                    getMvpView().showMessage(-1, reason);
                }
                break;
        }
        // For the chat hall refusal the new room was never stored, so roomUid here is the
        // previously held room or empty.
        StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_ERROR,
                LogProtocol.Topic.TOPIC_IM_LOG, LogProtocol.Event.EVENT_IM_CHANNEL)
                .append("roomUid", roomUid)
                .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                .append("type", "1")
                .append("error", "{code:" + reasonCode + ",  reason:" + reason + "}"));
        // Posted for every failure code, so listeners on the chat room event stream learn that the
        // enter failed regardless of branch.
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(20));
    }

    /**
     * With no accounts, emits the shared queue map at once without a network call; otherwise
     * fetches the members and merges their extensions into the same map before emitting it.
     */
    private Observable<SparseArray<RoomQueueInfo>> fetchMicQueueMembers(List<String> accounts) {
        return CollectionUtils.isEmpty(accounts) ? Observable.just(AvRoomDataManager.get().mMicQueueMemberMap) :
                IMNetEaseManager.get()
                        .fetchRoomMembersByIds(accounts)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(list -> {
                            for (ChatRoomMember chatRoomMember : list) {
                                AvRoomDataManager.get().updateQueueChatRoomMemberExtension(chatRoomMember);
                            }
                            return Single.just(AvRoomDataManager.get().mMicQueueMemberMap);
                        })
                        .toObservable();
    }

    /**
     * Each entry is a mic position key and a JSON value. Only positions already present in
     * mMicQueueMemberMap are filled. Example: entry ("2", {"uid":1001,"nick":"a"}) with position 2
     * present gives a member with account "1001" and nick "a", and adds "1001" to the returned
     * list.
     */
    private List<String> applyMicQueueMembers(List<Entry<String, String>> entries) {
        List<String> accounts = new ArrayList<>();
        if (!CollectionUtils.isEmpty(entries)) {
            JsonParser parser = new JsonParser();
            for (Entry<String, String> entry : entries) {
                // Integer.parseInt throws on a non-numeric key, which fails the enter chain into
                // handleEnterError.
                RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap
                        .get(Integer.parseInt(entry.key));
                if (roomQueueInfo == null) {
                    continue;
                }
                // The value must be a JSON object; otherwise getAsJsonObject throws and the enter
                // chain fails.
                JsonObject jsonObject = parser.parse(entry.value).getAsJsonObject();
                if (jsonObject != null) {
                    ChatRoomMember chatRoomMember = new ChatRoomMember();
                    if (jsonObject.has("uid")) {
                        // uid is read as a long. Only entries that carry a uid add an account to
                        // fetch.
                        long uid = jsonObject.get("uid").getAsLong();
                        accounts.add(String.valueOf(uid));
                        chatRoomMember.setAccount(String.valueOf(uid));
                    }
                    if (jsonObject.has("nick")) {
                        chatRoomMember.setNick(jsonObject.get("nick").getAsString());
                    }
                    if (jsonObject.has("avatar")) {
                        chatRoomMember.setAvatar(jsonObject.get("avatar").getAsString());
                    }
                    // Gender is kept on the queue info itself, not on the member.
                    if (jsonObject.has("gender")) {
                        roomQueueInfo.gender = jsonObject.get("gender").getAsInt();
                    }
                    // A fresh member replaces the old one, so fields absent from this JSON are
                    // unset afterwards.
                    roomQueueInfo.mChatRoomMember = chatRoomMember;
                }
                AvRoomDataManager.get().mMicQueueMemberMap.put(Integer.valueOf(entry
                        .key), roomQueueInfo);
            }
        }
        return accounts;
    }

    @Nullable
    private ObservableSource<List<Entry<String, String>>> loadRoomExtension(EnterChatRoomResultData enterChatRoomResultData) {
        AvRoomDataManager.get().mEnterChatRoomResultData = enterChatRoomResultData;
        if (enterChatRoomResultData == null) {
            return Observable.error(new Throwable("-1101"));
        }
        ChatRoomInfo chatRoomInfo = enterChatRoomResultData.getRoomInfo();
        if (chatRoomInfo == null) {
            return Observable.error(new Throwable("-1101"));
        }

        int onlineNum = chatRoomInfo.getOnlineUserCount();
        // Writes onto the room stored in dealEnterAction; the room parsed below copies this count.
        AvRoomDataManager.get().mCurrentRoomInfo.onlineNum = onlineNum;
        // 房间信息
        Map<String, Object> extension = chatRoomInfo.getExtension();
        if (extension != null) {
            String roomInfoJson = (String) extension.get("roomInfo");
            if (!TextUtils.isEmpty(roomInfoJson)) {
                // The extension's room replaces the stored one, taking its room id from the IM
                // room info and keeping the online count just read.
                RoomInfo roomInfo = gson.fromJson(roomInfoJson, RoomInfo.class);
                roomInfo.setRoomId(Long.valueOf(chatRoomInfo.getRoomId()));
                roomInfo.onlineNum = AvRoomDataManager.get().mCurrentRoomInfo.onlineNum;
                AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
            }
            // micQueue is a JSON map of position string to RoomMicInfo JSON, e.g.
            // {"0":"{...}","1":"{...}"}; each position gets a queue info with no member yet.
            String roomMicQueueJson = (String) extension.get("micQueue");
            if (!TextUtils.isEmpty(roomMicQueueJson)) {
                Map<String, String> memberInfoMap = gson.fromJson(roomMicQueueJson, new TypeToken<Map<String,
                        String>>() {
                }.getType());
                for (Map.Entry<String, String> entry : memberInfoMap.entrySet()) {
                    RoomQueueInfo roomQueueInfo = new RoomQueueInfo(gson.fromJson(entry.getValue(), RoomMicInfo.class),
                            null);
                    AvRoomDataManager.get().mMicQueueMemberMap.put(Integer.valueOf(entry.getKey()), roomQueueInfo);
                }

                // The only path that continues the chain; the entries it emits feed
                // applyMicQueueMembers.
                return roomModel.queryRoomMicInfo(chatRoomInfo.getRoomId());

            }
        }
        // A missing extension or an empty micQueue fails with -1101 even when roomInfo was parsed
        // above.
        return Observable.error(new Throwable("-1101"));
    }

    /**
     * 退出房间
     */
    public void exitRoom() {
        // On success the room returned by the model is handed to the view; failures are ignored,
        // so callers get no signal that leaving failed.
        roomModel.exitRoom(new CallBack<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo response) {
                onRoomInfo(response);
            }

            public void onRoomInfo(RoomInfo roomInfo) {
                if (getMvpView() != null) {
                    getMvpView().showRoomInfo(roomInfo);
                }
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
    }

    /**
     * 加载房间信息
     */
    public void loadRoomInfo(String targetUid) {
        // An empty uid returns silently and does not hide any loading shown.
        if (TextUtils.isEmpty(targetUid)) {
            return;
        }
        roomModel.requestRoomInfoFromService(targetUid, new CallBack<RoomInfo>() {

            @Override
            public void onSuccess(RoomInfo data) {
                onRoomInfo(data);
            }

            public void onRoomInfo(RoomInfo roomInfo) {
                // A room id of 0 counts as no room: loading is hidden and an error is logged
                // instead of updating the view.
                if (roomInfo == null || roomInfo.getRoomId() == 0) {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                    }
                    StatisticManager.Instance()
                            .sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_ERROR,
                                    LogProtocol.Topic.TOPIC_BUSINESS_LOG, LogProtocol.Event.EVENT_ROOM_GET)
                                    .append("targetUid", targetUid)
                                    .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                                    .append("error", "{code: " + " reason: RoomInfo == null || " +
                                            "RoomInfo.getRoomId() == 0}"));
                    return;
                }

                if (getMvpView() != null) {
                    getMvpView().updateRoomInfo(roomInfo);
                }
            }

            @Override
            public void onFail(int code, String error) {
                // The server's error text is shown to the user, and the code and text are logged.
                if (getMvpView() != null) {
                    getMvpView().showNotice(error);
                }
                StatisticManager.Instance()
                        .sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_ERROR,
                                LogProtocol.Topic.TOPIC_BUSINESS_LOG, LogProtocol.Event.EVENT_ROOM_GET)
                                .append("targetUid", targetUid)
                                .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                                .append("error", "{code:" + code + "  reason:" + error + "}"));
            }
        });
    }

    /**
     * Shows the room's action dialogs; on failure the error text goes to showTitle.
     */
    public void loadActionDialogs(int roomUid) {

        roomModel.getActionDialog(roomUid, new CallBack<List<ActionDialogInfo>>() {

            @Override
            public void onSuccess(List<ActionDialogInfo> data) {
                onDialogs(data);
            }

            public void onDialogs(List<ActionDialogInfo> dialogs) {
                if (getMvpView() != null) {
                    getMvpView().showActionDialogs(dialogs);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().showTitle(error);
                }
            }
        });

    }

    /**
     * 请求房间内人员信息
     */
    public void refreshChatMembers() {
        // With no room held nothing is requested; the model call's result is not consumed here.
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) {
            return;
        }

        long currentUid = AuthModel.get().getCurrentUid();
        roomModel.getNormalChatMember(String.valueOf(mCurrentRoomInfo.getRoomId()), currentUid);
    }

    private void startOnlineCountJob() {
        // First tick after 10 seconds, then every 10 seconds, on the io scheduler.
        Observable.interval(10, 10, TimeUnit.SECONDS, Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                onlineCountDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                onTick(aLong);
            }

            // Errors and completion are ignored; only disposal ends the interval.
            @Override
            public void onError(Throwable e) {
                // do nothing
            }

            @Override
            public void onComplete() {
                // do nothing
            }

            public void onTick(Long aLong) {
                // A tick with no room held does nothing; otherwise each tick starts one count
                // request bound until presenter destroy, delivered on the main thread.
                RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (mCurrentRoomInfo != null) {
                    Log.e("AvRoomPresenter", "onNext: roomInfo in startGetOnlineMemberNumberJob: " +
                            mCurrentRoomInfo);
                    Log.e("AvRoomPresenter", "onNext: has login in IM: " + AuthModel.get().isImLogin());
                    roomModel.startGetOnlineMemberNumberJob(mCurrentRoomInfo.getRoomId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(PresenterEvent.DESTROY))
                            .subscribe(new Consumer<ChatRoomInfo>() {
                                @Override
                                public void accept(ChatRoomInfo chatRoomInfo) throws Exception {
                                    onOnlineCount(chatRoomInfo);
                                }

                                public void onOnlineCount(ChatRoomInfo chatRoomInfo) throws Exception {
                                    if (chatRoomInfo != null) {
                                        //读取云信计数
                                        int onlineNum = chatRoomInfo.getOnlineUserCount();

                                        //显示在房间的界面
                                        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                                            // Same field the enter chain sets, so the latest poll
                                            // overwrites the count read at enter time.
                                            AvRoomDataManager.get().mCurrentRoomInfo.onlineNum = onlineNum;
                                        }
                                        if (getMvpView() != null) {
                                            // The online count is passed to the view through
                                            // setCurrentPage.
                                            getMvpView().setCurrentPage(onlineNum);
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    onOnlineCountError(throwable);
                                }

                                public void onOnlineCountError(Throwable throwable) throws Exception {
                                    // A failed request is only printed; the next tick tries again.
                                    throwable.printStackTrace();
                                }
                            });
                }
            }
        });
    }

    /**
     * 获取房间怪兽信息
     */
    public void loadRoomMonsters() {
        // Bound to the lifecycle; a successful response with null data shows nothing, and an
        // unsuccessful one shows its error text.
        MonsterHuntingModel.get()
                .getRoomMonsterList()
                .compose(bindToLifecycle())
                .subscribe((data, throwable) -> {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    } else if (data.isSuccess()) {
                        MonsterInfo monsterInfo = data.getData();
                        if (monsterInfo != null)
                            getMvpView().showMonsterInfo(monsterInfo);
                    } else if (!data.isSuccess()) {
                        getMvpView().showError(data.getError());
                    }
                });
    }


}
