/*
 * Builds and keeps the home screen's list of sections for a HomeView. requestHomeList fetches
 * typed HomeInfo sections. buildHomeItems lays out placeholder HomeItems in a fixed order, fills
 * them from the matching sections and drops those left without data, and the view is then given
 * the list. Afterwards, EventBus chat-hall events and RxBus monster updates change items inside
 * the same homeItems list in place, and tell the view which position changed through showState.
 * onCreatePresenter must run first, because it creates the disposables and registers for events;
 * onDestroyPresenter disposes them and unregisters.
 */
package com.dratavan.erban.home.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.HomeView;
import com.dratavan.erban.public_chat_hall.msg.viewholder.ChatRoomViewHolderHelper;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.home.bean.HomeHallMsgInfo;
import com.dratavan.xchat_android_core.home.bean.HomeInfo;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.bean.KTVRoom;
import com.dratavan.xchat_android_core.home.bean.KTVRoomInfo;
import com.dratavan.xchat_android_core.home.bean.MakeFriendsHallInfo;
import com.dratavan.xchat_android_core.home.bean.MakeFriendsInfo;
import com.dratavan.xchat_android_core.home.bean.RecommendInfo;
import com.dratavan.xchat_android_core.home.bean.TopBannerInfo;
import com.dratavan.xchat_android_core.home.bean.TopMessage;
import com.dratavan.xchat_android_core.home.bean.VMTopMessage;
import com.dratavan.xchat_android_core.home.bean.VMTopMessageInfo;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.market_verify.event.MarketVerifyUpdateEvent;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_core.monsterhunting.model.MonsterHuntingModel;
import com.dratavan.xchat_android_core.monsterhunting.rxevent.MonsterUpdateEvent;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitFriendsAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallAitMeEvent;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallHistoryEvent;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallMsgIncomingEvent;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.base.MvpView;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.rxbus.RxBus2;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragmentPresenter extends BaseMvpPresenter<HomeView> {

    private static final String logTag = RecommendFragmentPresenter.class.getSimpleName();

    /**
     * Holds the RxBus monster subscription; it is created in onCreatePresenter and disposed and
     * set to null in onDestroyPresenter.
     */
    private CompositeDisposable disposables;
    /**
     * The list the view renders, shared by reference and changed in place, so positions passed to
     * showState are indices into it; null until the first load or a restore.
     */
    private List<HomeItem> homeItems;
    private List<HomeInfo> homeInfoList;
    private int page = 1;
    /**
     * Upper bound applied when trimming chat-hall message lists, both on build and on history
     * events.
     */
    private final int maxMessageCount = 30;

    /**
     * Formats the time of the tip rows that convertToHallMessages inserts between messages.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());

    /**
     * Never returns null: when no view is attached, callers get an EmptyHomeView that absorbs the
     * calls.
     */
    @Override
    public HomeView getMvpView() {
        return getRecommendView();
    }

    public RecommendFragmentPresenter() {
    }


    /**
     * Saves the list only when it has entries; the raw ArrayList cast holds because homeItems is
     * only ever assigned an ArrayList, either created in onHomeListLoaded or restored from the
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LogUtil.d(logTag,"onSaveInstanceState~~");
        if (!CollectionUtils.isEmpty(homeItems)) {
            savedInstanceState.putParcelableArrayList("key_home_list", (ArrayList) homeItems);
        }
    }

    /**
     * Restores any saved list, then sets up subscriptions; the disposables container must exist
     * before subscribeMonsterUpdates adds its subscription to it.
     */
    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        LogUtil.d(logTag,"onCreatePresenter~~");
        if (savedInstanceState != null) {
            homeItems = savedInstanceState.getParcelableArrayList("key_home_list");
        }

        if (null == disposables) {
            disposables = new CompositeDisposable();
        }

        subscribeMonsterUpdates();

        EventBus.getDefault().register(this);
    }

    /**
     * Routes each MonsterUpdateEvent posted on RxBus2 to updateMonsterItems, tracking the
     * subscription in disposables so that onDestroyPresenter ends it.
     */
    private void subscribeMonsterUpdates() {
        RxBus2.subscribe(MonsterUpdateEvent.class, disposables, new Consumer(){
            @Override
            public void accept(Object obj) throws Exception {
                onMonsterUpdate((MonsterUpdateEvent) obj);
            }

            public void onMonsterUpdate(MonsterUpdateEvent event) throws Exception {
                updateMonsterItems(event.getMonsterList());
            }
        });
    }

    /**
     * Nulling disposables lets a later onCreatePresenter create a fresh container instead of
     * reusing a disposed one.
     */
    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (null != disposables) {
            disposables.dispose();
            disposables = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing, not even a view callback, when there is no login ticket; the request is
     * dropped if the presenter is destroyed first.
     */
    public void requestHomeList() {
        if (!TextUtils.isEmpty(AuthModel.get().getTicket())) {
            HomeModel.get().loadHomeList(String.valueOf(AuthModel.get().getCurrentUid()))
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .subscribe(new SingleObserver<ServiceResult<List<HomeInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ServiceResult<List<HomeInfo>> result) {
                            handleHomeListResult(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showError(e.getMessage());
                        }

                        // A server-side failure shows the error text from the result, while a
                        // transport failure (onError) shows the exception message.
                        public void handleHomeListResult(ServiceResult<List<HomeInfo>> result) {
                            if (result.isSuccess()) {
                                onHomeListLoaded(result.getData());
                            } else {
                                showError(result.getError());
                            }
                        }
                    });
        }
    }

    /**
     * An empty or null response keeps the current items and only hides the loading state.
     * Otherwise the existing list object is cleared and refilled rather than replaced, so
     * references the view already holds see the new content; the monster list request follows the
     * display.
     */
    private void onHomeListLoaded(List<HomeInfo> result) {
        if (!CollectionUtils.isEmpty(result)) {
            if (!CollectionUtils.isEmpty(homeItems)) {
                homeItems.clear();
            }
            if (null == homeItems) {
                homeItems = new ArrayList<>();
            }
            buildHomeItems(result);
            getRecommendView().showHomeItems(homeItems);
            MonsterHuntingModel.get().getMonsterList("", AuthModel.get().getTicket());
        } else {
            getRecommendView().hideLoading();
        }
    }

    /**
     * The bean data is unwrapped by RxHelper before onSuccess; failures reach the view through
     * showFailure rather than showMessage.
     */
    public void requestMakeFriendList() {
        HomeModel.get().loadMakeFriendList()
                .compose(RxHelper.handleBeanData())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<List<HomeRoom>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<HomeRoom> result) {
                        handleMakeFriendRooms(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getRecommendView().showFailure(e.getMessage());
                    }

                    public void handleMakeFriendRooms(List<HomeRoom> result) {
                        onMakeFriendRoomsLoaded(result);
                    }
                });
    }

    /**
     * Returns quietly when the make-friends section is missing, for example when removeEmptyItems
     * dropped it because the home response had no type-7 data. Otherwise it clears the loading
     * flag, replaces the rooms and refreshes that one position.
     */
    private void onMakeFriendRoomsLoaded(List<HomeRoom> result) {
        HomeItem<MakeFriendsInfo> item = findItemByType(HomeItem.TYPE_MAKE_FRIENDS);
        if (null == item) {
            return;
        }
        MakeFriendsInfo data = item.getData();
        if (null == data) {
            return;
        }
        data.setVmIsLoading(false);
        data.setRoomList(result);
        int index = homeItems.indexOf(item);
        getRecommendView().showState(1, index, null);
    }

    /**
     * Linear scan that returns the first item of the type, or null. The generic cast is unchecked,
     * so the caller's T must match the data actually stored in that item.
     */
    @Nullable
    private <T extends Serializable> HomeItem<T> findItemByType(int itemType) {
        HomeItem<T> item = null;
        if (null == homeItems) {
            return null;
        }
        for (HomeItem homeItem : homeItems) {
            if (homeItem.getItemType() == itemType) {
                item = homeItem;
                break;
            }
        }
        return item;
    }

    /**
     * Drops every item whose data is still null, except the two divider types, which never carry
     * data. Example: a response with no type-9 section leaves TYPE_KTV empty, so that item is
     * removed.
     */
    private void removeEmptyItems() {
        Iterator<HomeItem> iterator = homeItems.iterator();
        while (iterator.hasNext()) {
            HomeItem item = iterator.next();
            if (null == item.getData()
                    && item.getItemType() != HomeItem.TYPE_DIV_1) {
                if (item.getItemType() != HomeItem.TYPE_DIV_2) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Fills the placeholders from section types 1 (banner), 8 (top messages), 2 (recommended
     * rooms), 9 (KTV) and 7 (make friends). Type -20 and any other type are ignored. The hall item
     * is always filled from local chat data, so it survives removeEmptyItems.
     */
    private void buildHomeItems(List<HomeInfo> result) {
        if (null == homeItems || null == result) {
            return;
        }
        // The order of these adds is the display order; findItemByType relies on each type
        // appearing once here.
        homeItems.add(new HomeItem(HomeItem.TYPE_BANNER));
        homeItems.add(new HomeItem(HomeItem.TYPE_TOP_MESSAGE));
        homeItems.add(new HomeItem(HomeItem.TYPE_DIV_1));
        homeItems.add(new HomeItem(HomeItem.TYPE_RECOMMEND));
        homeItems.add(new HomeItem(HomeItem.TYPE_KTV));
        homeItems.add(new HomeItem(HomeItem.TYPE_HALL));
        homeItems.add(new HomeItem(HomeItem.TYPE_MAKE_FRIENDS));
        homeInfoList = result;
        for (HomeInfo homeInfo : result) {
            if (null == homeInfo) {
                continue;
            }
            if (homeInfo.getType() == 1) {
                // Only the first banner in the array is used; a type-1 section with an empty array
                // leaves the banner empty, and it is removed later.
                HomeItem<TopBannerInfo> item = findItemByType(HomeItem.TYPE_BANNER);
                List<TopBannerInfo> bannerInfos = new Gson().fromJson(homeInfo.getData(),
                        new TypeToken<List<TopBannerInfo>>() {
                        }.getType());
                if (null != bannerInfos && bannerInfos.size() > 0) {
                    item.setData(bannerInfos.get(0));
                }
            } else if (homeInfo.getType() == 8) {
                if (null != homeInfo.getData() && homeInfo.getData().isJsonArray() && (homeInfo.getData().getAsJsonArray().size() > 0)) {
                    // 只有列表数据大于0的时候才设置数据
                    HomeItem<VMTopMessageInfo> item = findItemByType(HomeItem.TYPE_TOP_MESSAGE);
                    VMTopMessageInfo vmTopMessageInfo = buildTopMessageInfo(homeInfo);
                    item.setData(vmTopMessageInfo);
                }
            } else if (homeInfo.getType() == 2) {
                if (null != homeInfo.getData() && homeInfo.getData().isJsonArray() && (homeInfo.getData().getAsJsonArray().size() > 0)) {
                    // 只有列表数据大于0的时候才设置数据
                    HomeItem<RecommendInfo> item = findItemByType(HomeItem.TYPE_RECOMMEND);
                    RecommendInfo recommendInfo = new RecommendInfo();
                    recommendInfo.setTitle(homeInfo.getTitle());
                    List<HomeRoom> data = new ArrayList<>();
                    if (null != homeInfo.getData()) {
                        data = new Gson().fromJson(homeInfo.getData(),
                                new TypeToken<List<HomeRoom>>() {
                                }.getType());
                    }
                    // Marks star types and pads a short list to three rooms before handing it to
                    // the section.
                    padRoomStarTypes(data);
                    recommendInfo.setRoomList(data);
                    item.setData(recommendInfo);
                }
            } else if (homeInfo.getType() == 9) {
                if (null != homeInfo.getData() && homeInfo.getData().isJsonArray() && (homeInfo.getData().getAsJsonArray().size() > 0)) {
                    // 只有列表数据大于0的时候才设置数据
                    HomeItem<KTVRoomInfo> item = findItemByType(HomeItem.TYPE_KTV);
                    KTVRoomInfo recommendInfo = new KTVRoomInfo();
                    recommendInfo.setTitle(homeInfo.getTitle());
                    recommendInfo.setSubTitle("k歌是一种生活方式");
                    List<KTVRoom> data = new ArrayList<>();
                    if (null != homeInfo.getData()) {
                        data = new Gson().fromJson(homeInfo.getData(),
                                new TypeToken<List<KTVRoom>>() {
                                }.getType());
                    }
                    recommendInfo.setRoomList(new ArrayList<List<KTVRoom>>());
                    // 按3个一组分页，不足3个的用占位房间补齐
                    int size = data.size();
                    // Rounds the count up to a multiple of 3. Example: 7 rooms give size 9,
                    // grouped as [0,1,2], [3,4,5], [6, empty, empty]; 6 rooms stay at 6.
                    if (size % 3 != 0) {
                        size = (data.size() / 3 + 1) * 3;
                    } else {
                        size = data.size();
                    }
                    List<KTVRoom> list = null;
                    // i == 0 always starts a group, so list is set before the first add.
                    for (int i = 0; i < size; i++) {
                        if (i % 3 == 0) {
                            list = new ArrayList<>();
                            recommendInfo.getRoomList().add(list);
                        }
                        if (i < data.size()) {
                            KTVRoom ktvRoom = data.get(i);
                            ktvRoom.setItemType(KTVRoom.TYPE_GIRD);
                            list.add(ktvRoom);
                        } else {
                            KTVRoom ktvRoom = new KTVRoom();
                            ktvRoom.setItemType(KTVRoom.TYPE_GIRD_EMPTY);
                            list.add(ktvRoom);
                        }
                    }
                    item.setData(recommendInfo);
                }
            } else if (homeInfo.getType() == -20) {
                continue;
            } else if (homeInfo.getType() == 7) {
                if (null != homeInfo.getData() && homeInfo.getData().isJsonArray() && (homeInfo.getData().getAsJsonArray().size() > 0)) {
                    // 只有列表数据大于0的时候才设置数据
                    HomeItem<MakeFriendsInfo> item = findItemByType(HomeItem.TYPE_MAKE_FRIENDS);
                    MakeFriendsInfo makeFriendsInfo = new MakeFriendsInfo();
                    makeFriendsInfo.setTitle(homeInfo.getTitle());
                    makeFriendsInfo.setSubTitle("我有独特的大笑技巧");
                    List<HomeRoom> data = new ArrayList<>();
                    if (null != homeInfo.getData()) {
                        data = new Gson().fromJson(homeInfo.getData(),
                                new TypeToken<List<HomeRoom>>() {
                                }.getType());
                    }
                    makeFriendsInfo.setRoomList(data);
                    item.setData(makeFriendsInfo);
                }
            }
        }

        HomeItem<MakeFriendsHallInfo> item = findItemByType(HomeItem.TYPE_HALL);
        MakeFriendsHallInfo hallInfo = new MakeFriendsHallInfo();
        hallInfo.setTitle("交友大厅");
        hallInfo.setSubTitle("目光所致都是你");
        hallInfo.setAitUserName(null);
        // The hall is built from a reversed copy of the manager's messages, trimmed from the front
        // to 30. Example: with 40 stored messages, the 10 that were last in the manager's list are
        // dropped.
        ArrayList<ChatRoomMessage> msgs = new ArrayList<>(PublicChatHallDataManager.get().getMessages());
        Collections.reverse(msgs);
        while (msgs.size() > maxMessageCount) {
            msgs.remove(0);
        }
        hallInfo.setMsgList(convertToHallMessages(msgs));
        item.setData(hallInfo);
        // Must run after every section has been filled; otherwise sections that did receive data
        // would be removed.
        removeEmptyItems();
    }

    /**
     * Applies the same reverse and trim as buildHomeItems before merging the history into the hall
     * section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublicChatHallHistoryEvent(PublicChatHallHistoryEvent event) {
        ArrayList<ChatRoomMessage> msgs = new ArrayList<>(event.getMessages());
        Collections.reverse(msgs);
        while (msgs.size() > maxMessageCount) {
            msgs.remove(0);
        }
        updateHallMessages(msgs);
    }

    /**
     * Wraps the single new message in a list so it goes through the same merge and refresh as
     * history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublicChatHallMsgIncomingEvent(PublicChatHallMsgIncomingEvent event) {
        ArrayList<ChatRoomMessage> messages = new ArrayList<>();
        messages.add(event.getChatRoomMessage());
        updateHallMessages(messages);
    }

    /**
     * No-op before the list is built. Hall data is always set by buildHomeItems, so getData is
     * non-null once the item exists. An empty list is replaced; otherwise it is trimmed to 30
     * before the append, so it can exceed 30 afterwards. Example: 30 kept plus 1 new gives 31; the
     * next message trims to 30, then gives 31 again. The refresh passes 2 as the third argument.
     */
    private void updateHallMessages(List<ChatRoomMessage> messages) {
        HomeItem<MakeFriendsHallInfo> item = findItemByType(HomeItem.TYPE_HALL);
        if (null == item) {
            return;
        }
        MakeFriendsHallInfo hallInfo = item.getData();
        if (CollectionUtils.isEmpty(hallInfo.getMsgList())) {
            hallInfo.setMsgList(convertToHallMessages(new ArrayList<>(messages)));
        } else {
            while (hallInfo.getMsgList().size() > maxMessageCount) {
                hallInfo.getMsgList().remove(0);
            }
            hallInfo.getMsgList().addAll(convertToHallMessages(messages));
        }
        int index = homeItems.indexOf(item);
        getRecommendView().showState(1, index, 2);
    }

    /**
     * Stores the nick of the user who mentioned the current user and refreshes the hall position,
     * passing 1 as the third argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublicChatHallAitMeEvent(PublicChatHallAitMeEvent result) {
        HomeItem<MakeFriendsHallInfo> item = findItemByType(HomeItem.TYPE_HALL);
        if (null == item) {
            return;
        }
        MakeFriendsHallInfo hallInfo = item.getData();
        hallInfo.setAitUserName(result.getNick());
        int index = homeItems.indexOf(item);
        getRecommendView().showState(1, index, 1);
    }

    /**
     * lastRoomMessage starts as null, so the first message always gets a time tip before it; later
     * tips depend on needsTimeHeader.
     */
    private List<HomeHallMsgInfo> convertToHallMessages(List<ChatRoomMessage> messages) {
        ChatRoomMessage lastRoomMessage = null;
        List<HomeHallMsgInfo> list = new ArrayList<>();
        for (ChatRoomMessage message : messages) {
            if (needsTimeHeader(message, lastRoomMessage)) {
                HomeHallMsgInfo msgInfo = new HomeHallMsgInfo();
                msgInfo.setItemType(HomeHallMsgInfo.ITEM_TYPE_TIP);
                msgInfo.setMessageType(HomeHallMsgInfo.MESSAGE_TYPE_TIME);
                String timeStr = timeFormat.format(new Date(message.getTime()));
                msgInfo.setFormatTime(timeStr);
                list.add(msgInfo);
            }

            HomeHallMsgInfo info = new HomeHallMsgInfo();
            info.setFromAccount(message.getFromAccount());

            // Messages whose sender is the current user are placed on the right and all others on
            // the left; fromAccount must be non-null for equals.
            if (info.getFromAccount().equals(String.valueOf(AuthModel.get().getCurrentUid()))) {
                info.setItemType(HomeHallMsgInfo.ITEM_TYPE_RIGHT);
            } else {
                info.setItemType(HomeHallMsgInfo.ITEM_TYPE_LEFT);
            }
            UserInfo nimUserInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
            if (nimUserInfo != null) {
                info.setSenderAvatar(nimUserInfo.getAvatar());
            }

            info.setNick(ChatRoomViewHolderHelper.getNameText(message));

            info.setContent(message.getContent());

            // The remote extension is keyed by the sender's account. The noble level may arrive as
            // an Integer or a String and is stored as a String either way.
            Map<String, Object> ext = message.getRemoteExtension();
            if (ext != null && ext.get(message.getFromAccount()) != null) {
                Map<String, Object> myExt = (Map<String, Object>) ext.get(message.getFromAccount());
                if (myExt.get("level") instanceof Integer) {
                    info.setNobleLevel(myExt.get("level") + "");
                } else {
                    if (myExt.get("level") instanceof String) {
                        info.setNobleLevel((String) myExt.get("level"));
                    }
                }

                info.setUserLevelUrl((String) myExt.get("experUrl"));
                info.setUserCharmLevelUrl((String) myExt.get("charmUrl"));
            }
            if (message.getAttachment() != null) {
                // Any attachment is assumed to be a CustomAttachment. Only chat-hall gift and
                // mention sub-types change the entry; other attachments keep the plain content.
                CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                int first = customAttachment.getFirst();
                int second = customAttachment.getSecond();
                if (first == CustomAttachment.CUSTOM_MSG_PUBLIC_CHAT_HALL) {
                    if (second == CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_GIFT) {
                        GiftAttachment giftAttachment = (GiftAttachment) customAttachment;
                        GiftReceiveInfo receiveInfo = giftAttachment.getGiftReceiveInfo();
                        info.setMessageType(HomeHallMsgInfo.MESSAGE_TYPE_GIFT);
                        info.setTargetNick(receiveInfo.getTargetNick());
                        info.setGiftCount(receiveInfo.getGiftNum());
                        GiftInfo giftInfo = receiveInfo.getGift();
                        // When the attachment carries no gift object, the gift is looked up by id;
                        // if neither yields one, the entry has no gift image.
                        if (null == giftInfo) {
                            giftInfo = GiftModel.get().findGiftInfoById(receiveInfo.getGiftId());
                        }
                        if (null != giftInfo) {
                            info.setGiftImage(giftInfo.getGiftUrl());
                        }
                        info.setContent("赠送 " + receiveInfo.getTargetNick() + "\n礼物x" + receiveInfo.getGiftNum());
                    } else if (second == CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_AIT) {
                        AitFriendsAttachment attachment = (AitFriendsAttachment) customAttachment;
                        info.setContent(attachment.getAitFriendsInfo().getContent());
                    }
                }
            }
            list.add(info);
            lastRoomMessage = message;
        }
        return list;
    }

    /**
     * A header is needed for the first message, or when the gap from the previous one exceeds 5
     * minutes (300000 ms). Example: previous at 10:00:00, current at 10:05:00 is exactly 300000
     * ms, so no header; 10:05:01 gets one. A negative gap also gets none.
     */
    private boolean needsTimeHeader(ChatRoomMessage current, @Nullable ChatRoomMessage last) {
        boolean needsHeader = true;
        if (null != last) {
            long lastTime = last.getTime();
            if (current.getTime() - lastTime <= 5 * 60 * 1000) {
                needsHeader = false;
            }
        }
        return needsHeader;
    }

    /**
     * The first three rooms get star type 1 and later rooms type 3. A list of 1 or 2 rooms is
     * padded to 3 with empty rooms of type 2. Example: 2 rooms become types 1, 1, 2; 5 rooms
     * become 1, 1, 1, 3, 3 with no padding.
     */
    private void padRoomStarTypes(List<HomeRoom> roomList) {
        if (CollectionUtils.isEmpty(roomList)) {
            return;
        }
        for (int i = 0; i < roomList.size(); i++) {
            if (i < 3) {
                roomList.get(i).setItemStarType(1);
            } else {
                roomList.get(i).setItemStarType(3);
            }
        }
        if (roomList.size() > 0 && roomList.size() < 3) {
            List<HomeRoom> list = new ArrayList<>();
            for (int j = 0; j < 3 - roomList.size(); j++) {
                HomeRoom room = new HomeRoom();
                room.setItemStarType(2);
                list.add(room);
            }
            roomList.addAll(list);
        }
    }

    /**
     * The caller has already checked that the data is a non-empty array. At most 6 messages are
     * used, grouped in pairs. Example: 5 messages give [0,1], [2,3], [4]; 9 messages give three
     * pairs of the first 6.
     */
    private VMTopMessageInfo buildTopMessageInfo(HomeInfo homeInfo) {
        List<TopMessage> topMessageList = new Gson().fromJson(homeInfo.getData(),
                new TypeToken<List<TopMessage>>() {
                }.getType());
        int len = topMessageList.size();

        VMTopMessageInfo vmTopMessageInfo = new VMTopMessageInfo();
        vmTopMessageInfo.setTitle(homeInfo.getTitle());
        List<VMTopMessage> vmTopMessageList = new ArrayList<>();

        VMTopMessage item = null;

        if (len > 6) {
            len = 6;
        }
        for (int i = 0; i < len; i++) {
            if (i % 2 == 0) {
                item = new VMTopMessage();
                item.setTopMessageList(new ArrayList<TopMessage>());
                vmTopMessageList.add(item);
            }
            if (null != item) {
                item.getTopMessageList().add(topMessageList.get(i));
            }
        }
        vmTopMessageInfo.setVmTopMessageList(vmTopMessageList);

        return vmTopMessageInfo;
    }

    private void showError(String msg) {
        getRecommendView().showMessage(msg);
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Returns the live list, not a copy, and may return null before anything is loaded or
     * restored.
     */
    public List<HomeItem> getHomeItems() {
        return homeItems;
    }

    /**
     * Null-object fallback, so callers can invoke view methods without null checks.
     */
    public HomeView getRecommendView() {
        return null != super.getMvpView() ? super.getMvpView() : new HomeView.EmptyHomeView();
    }

    /**
     * Runs in two passes. First, each incoming monster either replaces the data of the item with
     * the same id or is inserted at index 1; several new ones therefore end up in reverse order.
     * Second, monster items whose id is not in the incoming list are removed. The view is told 2
     * for a removal and 1 for a kept item, with the position, taken before removal, as the last
     * argument.
     */
    private void updateMonsterItems(List<MonsterProtocol.DataBean> list) {
        if (CollectionUtils.isEmpty(homeItems)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            MonsterProtocol.DataBean dataBean = list.get(i);
            boolean find = false;
            for (int j = 0; j < homeItems.size(); j++) {
                HomeItem item = homeItems.get(j);
                if (item.getItemType() == HomeItem.TYPE_MONSTER) {
                    MonsterProtocol.DataBean itemBean = (MonsterProtocol.DataBean) item.getData();
                    if (itemBean.getMonsterId() == dataBean.getMonsterId()) {
                        item.setData(dataBean);
                        find = true;
                        break;
                    }
                }
            }
            if (!find) {
                HomeItem<MonsterProtocol.DataBean> newItem = new HomeItem<>(HomeItem.TYPE_MONSTER);
                newItem.setData(dataBean);
                homeItems.add(1, newItem);
            }
        }

        Iterator<HomeItem> iterator = homeItems.iterator();
        while (iterator.hasNext()) {
            HomeItem<MonsterProtocol.DataBean> item = iterator.next();
            if (item.getItemType() == HomeItem.TYPE_MONSTER) {
                MonsterProtocol.DataBean dataBean = item.getData();
                boolean remove = true;
                for (int i = 0; i < list.size(); i++) {
                    MonsterProtocol.DataBean listBean = list.get(i);
                    if (listBean.getMonsterId() == dataBean.getMonsterId()) {
                        remove = false;
                        break;
                    }
                }
                int index = homeItems.indexOf(item);
                if (remove) {
                    iterator.remove();
                    getRecommendView().showState(1, 2, index);
                } else {
                    getRecommendView().showState(1, 1, index);
                }
            }
        }
    }

    /**
     * A market verification update switches the view to its empty state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketVerifyUpdateEvent(MarketVerifyUpdateEvent updateEvent) {
        getRecommendView().showEmpty();
    }
}
