/*
 * Holds the state of the chat room the user is currently in: room info, member lists by role, the
 * mic-seat queue keyed by seat position, and a capped cache of chat messages. A single instance is
 * reached through get(), and its constructor subscribes to the IMNetEaseManager message and event
 * streams, so incoming messages are cached and re-emitted through a PublishProcessor. Role checks
 * compare account strings (the uid in decimal) against the member lists, the room's uid and the
 * logged-in uid from AuthModel. release() leaves the RTC channel, wipes room, member and seat
 * state, and reseeds the message cache.
 */
package com.dratavan.xchat_android_core.manager;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.ktv.event.KtvEvent;
import com.dratavan.xchat_android_library.event.EventDispatcher;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

/**
 * 此处存放 房间相关的数据
 */
public final class AvRoomDataManager {
    /**
     * Null when no room is entered; isRoomOwner, isOpenKTV, isCloseScreen, hasDragonGame and
     * getRoomId all treat null as false or 0.
     */
    public RoomInfo mCurrentRoomInfo;

    //无麦序下标为-2147483648
    public static final int POSITON_NOT_ON_MIC = Integer.MIN_VALUE;

    public boolean mIsNeedOpenMic = true;

    public boolean mIsNeedGiftEffect = true;


    public boolean haveSelfChange;

    /**
     * Volatile so a write from one thread is visible to reads on another without locking.
     */
    public volatile ChatRoomStatusChangeData chatRoomStatusChangeData;

    public EnterChatRoomResultData mEnterChatRoomResultData;

    /**
     * Cap applied by keepSizeUnderLimit after each cached message; the seed message from
     * chatRoomDataRelease counts toward it.
     */
    private static final int MAX_MESSAGE_SIZE = 2000; // 最大缓存消息

    /**
     * A LinkedList, so removing the oldest entry at index 0 during trimming does not shift the
     * remaining elements.
     */
    private List<ChatRoomMessage> chatRoomMessages = new LinkedList<>();

    /**
     * Hot processor: subscribers only receive messages added after they subscribe, so earlier
     * history must be read from getChatRoomMessages.
     */
    private PublishProcessor<ChatRoomMessage> chatRoomMsgProcessor = PublishProcessor.create();

    /**
     * 房间相关的数据信息start
     */
    public ChatRoomMember mOwnerMember;
    public ChatRoomMember mRoomCreateMember;

    

    public SparseArray<Point> mMicPointMap;


    public List<ChatRoomMember> mRoomManagerList = new ArrayList<>();

    public List<ChatRoomMember> mRoomFixedMemberList = new ArrayList<>();

    public List<ChatRoomMember> mRoomAllMemberList = new ArrayList<>();
    //房间麦序成员
    public SparseArray<RoomQueueInfo> mMicQueueMemberMap = new SparseArray<>();

    public List<ChatRoomMember> mRoomNormalMemberList = new ArrayList<>();

    //限制成员
    public List<ChatRoomMember> mRoomLimitMemberList = new ArrayList<>();

    public List<Integer> dragons = new ArrayList<>();

    public boolean haveStartDragon;

    public HashMap<String, List<Drawable>> mHeadWearMap = new HashMap<>();

    /**
     * 房间相关的数据信息end
     */

    private AvRoomDataManager() {
        // Subscribing here means the cache is fed for the whole life of the singleton, starting at
        // the first get() call.
        observerChatRoomMessage();
    }

    /**
     * Order: the RTC channel is left first, then room and seat state is cleared, then the cache is
     * emptied and reseeded with the first message.
     */
    public void release() {
        RtcEngineManager.get().leaveChannel();
        clear();
        chatRoomDataRelease();
    }

    /**
     * Holder idiom: INSTANCE is created when Helper is first initialised, which the JVM performs
     * once even under concurrent get() calls.
     */
    private static final class Helper {
        private static final AvRoomDataManager INSTANCE = new AvRoomDataManager();
    }

    public static AvRoomDataManager get() {
        return Helper.INSTANCE;
    }


    //=====================麦序信息===========================
    public RoomQueueInfo getRoomQueueMemberInfoByMicPosition(int micPosition) {
        // A position equal to or beyond the entry count returns null without a lookup; a smaller
        // one, including a negative key, goes to SparseArray.get, which yields null when the key
        // is absent.
        if (micPosition >= mMicQueueMemberMap.size()) {
            return null;
        } else {
            return mMicQueueMemberMap.get(micPosition);
        }
    }

    public RoomQueueInfo getRoomQueueMemberInfoByAccount(String account) {
        // An empty or null account returns null at once; otherwise the first seat, in ascending
        // key order, held by that account wins.
        if (!TextUtils.isEmpty(account) && mMicQueueMemberMap != null) {
            int size = mMicQueueMemberMap.size();
            for (int i = 0; i < size; i++) {
                RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
                if (roomQueueInfo.mChatRoomMember != null) {
                    if (Objects.equals(roomQueueInfo.mChatRoomMember.getAccount(), account)) {
                        return roomQueueInfo;
                    }
                }
            }
        }
        return null;
    }

    public boolean checkIsOnMicByAccount(String account) {
        if (TextUtils.isEmpty(account))
            return false;
        if (mMicQueueMemberMap != null) {
            int size = mMicQueueMemberMap.size();
            for (int i = 0; i < size; i++) {
                RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
                if (roomQueueInfo.mChatRoomMember != null) {
                    if (Objects.equals(roomQueueInfo.mChatRoomMember.getAccount(), account)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only drops references and empties the lists; the seat map is left alone, so on-mic members
     * remain until clear() or resetMicMembers().
     */
    public void clearMembers() {
        if (mOwnerMember != null)
            mOwnerMember = null;
        if (mRoomCreateMember != null) {
            mRoomCreateMember = null;
        }
        mRoomAllMemberList.clear();
        mRoomFixedMemberList.clear();
        mRoomManagerList.clear();
        mRoomLimitMemberList.clear();
        mRoomNormalMemberList.clear();
    }

    /**
     * Removes every seat entry; flags such as mIsNeedOpenMic, mIsNeedGiftEffect, dragons and
     * mMicPointMap are not reset here.
     */
    public void clear() {
        clearMembers();
        if (mEnterChatRoomResultData != null)
            mEnterChatRoomResultData = null;

        if (mCurrentRoomInfo != null) {
            mCurrentRoomInfo = null;
        }

        haveSelfChange = false;
        mMicQueueMemberMap.clear();
        mHeadWearMap.clear();
        haveStartDragon = false;
    }

    /**
     * Every seat held by the account gets the same extension map; iteration continues past the
     * first match.
     */
    public void updateQueueChatRoomMemberExtension(String account, Map<String, Object> extension) {
        if (TextUtils.isEmpty(account))
            return;
        int size = mMicQueueMemberMap.size();
        for (int i = 0; i < size; i++) {
            int key = mMicQueueMemberMap.keyAt(i);
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.get(key);
            if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null && account.equals(roomQueueInfo.mChatRoomMember.getAccount())) {
                roomQueueInfo.mChatRoomMember.setExtension(extension);
            }
        }
    }

    public void updateQueueChatRoomMemberExtension(ChatRoomMember chatRoomMember) {
        int size = mMicQueueMemberMap.size();
        // A member with a null extension is ignored, so an existing extension is never overwritten
        // with null.
        if (chatRoomMember == null || chatRoomMember.getExtension() == null || TextUtils.isEmpty(chatRoomMember.getAccount())) {
            return;
        }
        for (int i = 0; i < size; i++) {
            int key = mMicQueueMemberMap.keyAt(i);
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.get(key);
            if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null && chatRoomMember.getAccount().equals(roomQueueInfo.mChatRoomMember.getAccount())) {
                roomQueueInfo.mChatRoomMember.setExtension(chatRoomMember.getExtension());
            }
        }
    }

    //==============================房间成员信息============================
    public ChatRoomMember getChatRoomMember(String account) {
        // Linear scan of all members; because Objects.equals is used, a null account matches a
        // member whose account is null.
        if (!ListUtils.isListEmpty(mRoomAllMemberList)) {
            for (ChatRoomMember chatRoomMember : mRoomAllMemberList) {
                if (Objects.equals(chatRoomMember.getAccount(), account)) {
                    return chatRoomMember;
                }
            }
        }
        return null;
    }

    public void addAdminMember(ChatRoomMember member) {
        // The duplicate check happens here and again inside addManagerMember, so a repeated
        // account is never appended twice.
        if (member == null || containsAdminMember(member.getAccount())) return;
        AvRoomDataManager.get().addManagerMember(member);
    }

    public boolean containsAdminMember(String account) {
        for (ChatRoomMember chatRoomMember : mRoomManagerList) {
            // String.valueOf turns a null account into the text "null", which is then compared
            // like any other account.
            if (Objects.equals(chatRoomMember.getAccount(), String.valueOf(account))) {
                return true;
            }
        }
        return false;
    }

    public boolean isFirstEnterRoomOrChangeOtherRoom(long roomUid) {
        // True when no room is held or the requested room uid differs, e.g. current uid 100 and
        // roomUid 200 gives true.
        return mCurrentRoomInfo == null || mCurrentRoomInfo.getUid() != roomUid;
    }

    public boolean isRoomOwner(String account) {
        return mCurrentRoomInfo != null && Objects.equals(String.valueOf(mCurrentRoomInfo.getUid()), account);
    }

    public boolean isRoomOwner(long uid) {
        return mCurrentRoomInfo != null && mCurrentRoomInfo.getUid() == uid;
    }

    public boolean isOwner(String account) {
        // isOwner compares with the logged-in uid, whereas isRoomOwner compares with the current
        // room's uid; the two answer different questions.
        return Objects.equals(account, String.valueOf(AuthModel.get().getCurrentUid()));
    }

    public boolean isOwner(long uid) {
        return uid == AuthModel.get().getCurrentUid();
    }

    public boolean isRoomOwner() {
        return mCurrentRoomInfo != null && mCurrentRoomInfo.getUid() == AuthModel.get().getCurrentUid();
    }

    void removeManagerMember(String account) {
        if (ListUtils.isListEmpty(mRoomManagerList) || TextUtils.isEmpty(account)) {
            return;
        }
        // Only the first matching entry is removed; the iterator is used so removal during
        // traversal is allowed.
        ListIterator<ChatRoomMember> iterator = mRoomManagerList.listIterator();
        while (iterator.hasNext()) {
            if (Objects.equals(iterator.next().getAccount(), account)) {
                iterator.remove();
                break;
            }
        }
        // Losing admin rights for the logged-in user also downgrades mOwnerMember to NORMAL so
        // later type checks reflect it.
        if (AvRoomDataManager.get().isOwner(account)) {
            if (mOwnerMember != null) {
                mOwnerMember.setMemberType(MemberType.NORMAL);
                if (isOpenKTV()) {// 当前用户的管理身份变化时，KTV 房间需通知更新
                    notifyManagerChange();
                }
            }
        }
    }

    /**
     * 是否为普通用户(既非管理员也非房主)
     */
    public boolean isGuess() {
        // Relies on the logged-in uid, so both role checks must see the same AuthModel state.
        return !isRoomAdmin() && !isRoomOwner();
    }


    public boolean isGuess(String account) {
        return !isRoomAdmin(account) && !isRoomOwner(account);
    }

    /**
     * 是否房间管理员
     */
    public boolean isRoomAdmin() {
        String uid = String.valueOf(AuthModel.get().getCurrentUid());
        return isRoomAdmin(uid);
    }

    /**
     * 是否是管理
     */
    public boolean isRoomAdmin(String account) {
        if (!ListUtils.isListEmpty(mRoomManagerList)) {
            for (ChatRoomMember chatRoomMember : mRoomManagerList) {
                if (Objects.equals(chatRoomMember.getAccount(), account)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是管理
     */
    public boolean isRoomAdmin(long uid) {
        // Zero and negative uids are rejected before conversion, so they can never match a manager
        // account.
        if (uid <= 0) {
            return false;
        }
        return isRoomAdmin(String.valueOf(uid));
    }

    /**
     * 房主是否在线
     */
    public boolean isRoomOwnnerOnline() {
        return mRoomCreateMember != null;
    }

    public boolean isOnMic(long uid) {
        String sUid = String.valueOf(uid);
        return isOnMic(sUid);
    }

    public boolean isOnMic(String account) {
        // Unlike checkIsOnMicByAccount, a null account is not rejected here and would match a seat
        // whose member account is null.
        int size = mMicQueueMemberMap.size();
        for (int i = 0; i < size; i++) {
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
            if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null) {
                if (Objects.equals(roomQueueInfo.mChatRoomMember.getAccount(), account)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isOwnerOnMic() {
        long uid = AuthModel.get().getCurrentUid();
        return isOnMic(uid);
    }

    public int getMicPosition(long uid) {
        int size = mMicQueueMemberMap.size();
        for (int i = 0; i < size; i++) {
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
            if (roomQueueInfo == null || roomQueueInfo.mChatRoomMember == null) {
                continue;
            }
            // The uid is converted to a string for each seat, e.g. uid 42 matches a member account
            // "42" and returns that seat's key.
            if (Objects.equals(roomQueueInfo.mChatRoomMember.getAccount(), String.valueOf(uid))) {
                return mMicQueueMemberMap.keyAt(i);
            }
        }
        return POSITON_NOT_ON_MIC;
    }

    public int getMicPosition(String account) {
        // Long.valueOf throws NumberFormatException for a null or non-numeric account, so callers
        // must pass a numeric uid string.
        return getMicPosition(Long.valueOf(account));
    }

    public int findFreePosition() {
        if (mMicQueueMemberMap != null) {
            int size = mMicQueueMemberMap.size();
            if (size > 0) {
                // Keys are visited in ascending order, so the lowest empty seat is returned;
                // locked seats are not excluded here.
                for (int i = 0; i < size; i++) {
                    int key = mMicQueueMemberMap.keyAt(i);
                    RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
                    if (roomQueueInfo.mChatRoomMember == null) {
                        return key;
                    }
                }
            }
        }
        return POSITON_NOT_ON_MIC;
    }


    public int findFreePositionNoOwner() {
        if (mMicQueueMemberMap != null) {
            int size = mMicQueueMemberMap.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int key = mMicQueueMemberMap.keyAt(i);
                    // The entry keyed -1 is skipped, and locked seats count as unavailable; e.g.
                    // keys -1, 0, 1, 2 with 0 occupied and 1 locked returns 2.
                    if (key == -1) continue;
                    RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
                    if (roomQueueInfo.mChatRoomMember == null &&
                            !roomQueueInfo.mRoomMicInfo.isMicLock()) {
                        return key;
                    }
                }
            }
        }
        return POSITON_NOT_ON_MIC;
    }

    public void addRoomQueueInfo(String micPosition, RoomQueueInfo roomQueueInfo) {
        if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null) {
            // Integer.valueOf throws for a non-numeric position string; a null argument or null
            // member skips the whole update.
            int position = Integer.valueOf(micPosition);
            int notOnVoiceSize = AvRoomDataManager.get().mMicQueueMemberMap.size();
            for (int i = 0; i < notOnVoiceSize; i++) {
                RoomQueueInfo notOnVoiceQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.valueAt(i);
                // Any other seat held by the same account is replaced by an empty entry keeping
                // its mic info, so a member moving from seat 3 to seat 5 leaves seat 3 empty.
                if (notOnVoiceQueueInfo.mChatRoomMember != null && Objects.equals(notOnVoiceQueueInfo.mChatRoomMember.getAccount(), roomQueueInfo.mChatRoomMember.getAccount())) {
                    int key = AvRoomDataManager.get().mMicQueueMemberMap.keyAt(i);
                    // Putting into an existing key keeps the map size and indices unchanged, so
                    // the loop over valueAt stays valid.
                    mMicQueueMemberMap.put(key, new RoomQueueInfo(notOnVoiceQueueInfo.mRoomMicInfo, null));
                }
            }
            // Written after the sweep so the target seat ends up holding the new member even if
            // the sweep emptied it.
            mMicQueueMemberMap.put(position, roomQueueInfo);
        }
    }

    /**
     * 清空所有麦位上的成员
     */
    public void resetMicMembers() {
        // Members are nulled in place, keeping every seat and its mic info, unlike clear() which
        // removes the entries.
        int size = mMicQueueMemberMap.size();
        for (int i = 0; i < size; i++) {
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
            if (roomQueueInfo.mChatRoomMember != null) {
                roomQueueInfo.mChatRoomMember = null;
            }
        }
    }

    public List<ChatRoomMessage> getChatRoomMessages() {
        // Returns the live list, so changes by the caller affect the cache and later trimming
        // affects the caller.
        return chatRoomMessages;
    }

    private void addChatRoomMessage(ChatRoomMessage message) {
        if (message != null) {
            chatRoomMessages.add(message);
            if (chatRoomMsgProcessor != null)
                chatRoomMsgProcessor.onNext(message);
            keepSizeUnderLimit();
        }
    }

    private void keepSizeUnderLimit() {
        // Drops oldest first: with 2000 cached, adding one more removes the earliest, leaving
        // 2000.
        while (chatRoomMessages.size() > MAX_MESSAGE_SIZE) {
            chatRoomMessages.remove(0);
        }
    }

    public PublishProcessor<ChatRoomMessage> getChatRoomMsgProcessor() {
        return chatRoomMsgProcessor;
    }

    /**
     * The Disposable from each subscribe is discarded, so these subscriptions last as long as the
     * singleton.
     */
    @SuppressLint("CheckResult")
    private void observerChatRoomMessage() {
        //监听房间消息，加入消息缓存
        IMNetEaseManager.get().getChatRoomMsgFlowable()
                .subscribe(message -> {
                    if (message != null) {
                        addChatRoomMessage(message);
                    }
                });
        //监听房间事件，部分事件携带的消息加入消息缓存
        IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> {
                    if (roomEvent == null) {
                        return;
                    }
                    // Only events with these codes have their attached message cached; any other
                    // event is ignored.
                    switch (roomEvent.getEvent()) {
                        case 3:
                        case 65:
                        case 2:
                        case 4:
                        case 8:
                            ChatRoomMessage chatRoomMessage = roomEvent.getChatRoomMessage();
                            if (chatRoomMessage != null) {
                                addChatRoomMessage(chatRoomMessage);
                            }
                            break;
                    }
                });
        // Seeds the empty cache with the first message so it is never empty right after
        // construction.
        chatRoomDataRelease();
    }

    private void chatRoomDataRelease() {
        chatRoomDataRelease(true);
    }

    /**
     * Passing false leaves the cache empty; true adds the first message from IMNetEaseManager
     * after clearing.
     */
    public void chatRoomDataRelease(boolean render) {
        chatRoomMessages.clear();
        if (render) {
            chatRoomMessages.add(IMNetEaseManager.get().getFirstMessageContent());
        }
    }

    public boolean isManager() {
        // True for an admin or for the logged-in user owning the current room.
        return isRoomAdmin() || isRoomOwner();
    }

    public boolean isCloseScreen() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        return roomInfo == null ? false : roomInfo.isCloseScreen();
    }

    public boolean isOpenKTV() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        return roomInfo == null ? false : roomInfo.isOpenKTV();
    }

    public boolean hasDragonGame() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        return roomInfo == null ? false : roomInfo.hasDragonGame;
    }

    /**
     * Manager changes for the logged-in user trigger the KTV notice even when the member was
     * already in the list.
     */
    public void addManagerMember(ChatRoomMember chatRoomMember) {
        if (chatRoomMember != null) {
            if (mRoomManagerList == null) {
                mRoomManagerList = new ArrayList<>();
            }
            boolean contain = false;
            for (ChatRoomMember roomMember : mRoomManagerList) {
                if (roomMember != null && !TextUtils.isEmpty(roomMember.getAccount()) && roomMember.getAccount().equals(chatRoomMember.getAccount())) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                mRoomManagerList.add(chatRoomMember);
            }
            if (isOwner(chatRoomMember.getAccount())) {
                if (isOpenKTV()) {
                    // 当前用户的管理身份变化时，KTV 房间需通知更新
                    notifyManagerChange();
                }
            }
        }
    }

    private void notifyManagerChange() {
        // Posts a KtvEvent built with code 13 and no payload through the shared EventDispatcher.
        EventDispatcher.get().post(KtvEvent.newInstance(13, null));
    }

    public long getRoomId() {
        // Returns 0 while no room is held, so callers cannot tell that case from a room whose id
        // is 0.
        return mCurrentRoomInfo == null ? 0 : mCurrentRoomInfo.getRoomId();
    }
}
