/*
 * Presenter for the home screen. It loads the home sections through MainFragmentModel, flattens
 * each typed section into typed HomeItem rows for the view, and appends paged room rows on
 * load-more. mHomeItemList is the shared state: transformHomeData builds it, loadMoreData appends
 * to it, and syncMonsterData and updateTopMessages patch rows in place and pass the changed index
 * to the view. Opening the user's own room is a chain: requestOpenRoom asks for room info with
 * request code 102, and the IRoomCoreClient event handlers close and open rooms as needed before
 * reporting a result code to the view.
 */
package com.pelridor.xchat_core.home.presenter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.erban.libcommon.callback.CallBack;
import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.erban.libcommon.util.ListUtils;
import com.pelridor.xchat_core.auth.AccountInfo;
import com.pelridor.xchat_core.auth.IAuthClient;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.home.bean.BannerInfo;
import com.pelridor.xchat_core.home.bean.CategoryInfo;
import com.pelridor.xchat_core.home.bean.HomeInfo;
import com.pelridor.xchat_core.home.bean.HomeItem;
import com.pelridor.xchat_core.home.bean.HomeRoom;
import com.pelridor.xchat_core.home.bean.NormalItemInfo;
import com.pelridor.xchat_core.home.bean.OtherBannerInfo;
import com.pelridor.xchat_core.home.bean.RecommendInfo;
import com.pelridor.xchat_core.home.bean.TabInfo;
import com.pelridor.xchat_core.home.bean.TopBannerInfo;
import com.pelridor.xchat_core.home.bean.TopMessage;
import com.pelridor.xchat_core.home.bean.VMTopMessage;
import com.pelridor.xchat_core.home.bean.VMTopMessageInfo;
import com.pelridor.xchat_core.home.model.MainFragmentModel;
import com.pelridor.xchat_core.home.view.IMainFragmentView;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterProtocol;
import com.pelridor.xchat_core.monsterhunting.model.MonsterHuntingModel;
import com.pelridor.xchat_core.monsterhunting.rxevent.MonsterUpdateEvent;
import com.pelridor.xchat_core.room.IRoomCore;
import com.pelridor.xchat_core.room.IRoomCoreClient;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_core.room.model.AvRoomModel;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainFragmentPresenter extends BaseMvpPresenter<IMainFragmentView> {

    private static final String TAG = MainFragmentPresenter.class.getSimpleName();

    /**
     * Page number passed to loadMoreList. It starts at 1, loadMoreData advances it only after a
     * non-empty page, and only setPage changes it otherwise.
     */
    private int mPage = 1;
    /**
     * Flat row list that the view renders. It may be restored from saved state, and rows are
     * changed in place, so the view's reference sees every change.
     */
    private List<HomeItem> mHomeItemList;
    /**
     * Result codes passed as the first argument of requestOpenRoomResult.
     */
    public static final int OPEN_ROOM_SUCCESS = 1;
    public static final int OPEN_ROOM_FAIL_TYPE_IN_ROOM = 2;
    public static final int OPEN_ROOM_FAIL = 3;
    public static final int OPEN_ROOM_FAIL_ALREADY_OPENED_ROOM = 4;

    /**
     * Raw sections from the last successful load. loadMoreData reads the last entry, and
     * updateTopMessages compares a fresh response against it.
     */
    private List<HomeInfo> homeInfos;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Room type used when opening a room. Every request method resets it to 3, and onGetRoomInfo
     * compares an existing room's type against it.
     */
    private int roomType = 3;
    private final MainFragmentModel mainFragmentModel = new MainFragmentModel();
    private final AvRoomModel avRoomModel = new AvRoomModel();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d(TAG, "onSaveInstanceState~~");
        // Saved only when non-empty. The cast relies on the list being an ArrayList, which holds
        // because it is created with new ArrayList or restored from getParcelableArrayList.
        if (!ListUtils.isEmpty(mHomeItemList)) {
            outState.putParcelableArrayList("key_home_list",
                    (ArrayList<? extends Parcelable>) mHomeItemList);
        }
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        LogUtil.d(TAG, "onCreatePresenter~~");
        if (savedState != null) {
            // The restored rows come back before any network load, so the view can render them
            // right away.
            mHomeItemList = savedState.getParcelableArrayList("key_home_list");
        }
        // The container is created once per presenter life. The RxBus registration below adds its
        // subscription to it.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // The monster subscription lives in mCompositeDisposable, so onDestroyPresenter's dispose
        // ends it.
        addRxBusEvent();
    }

    private void addRxBusEvent() {
        RxBus.register(MonsterUpdateEvent.class, mCompositeDisposable, new Consumer<MonsterUpdateEvent>() {
            @Override
            public void accept(MonsterUpdateEvent event) throws Exception {
                syncMonsterData(event.getMonsterList());
            }
        });
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            // Nulled after disposing because a disposed CompositeDisposable disposes anything
            // added later. A later onCreatePresenter then builds a fresh one.
            mCompositeDisposable = null;
        }
    }

    public void loadHomeData() {
        // With an empty ticket no request is made, and the view gets no callback at all.
        if (!TextUtils.isEmpty(CoreManager.getCore(IAuthCore.class).getTicket())) {
            mainFragmentModel.loadHomeList(String.valueOf(CoreManager.getCore(IAuthCore.class)
                    .getCurrentUid()))
                    .a(bindUntilEvent(PresenterEvent.DESTROY))
                    .a(new SingleObserver<ServiceResult<List<HomeInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ServiceResult<List<HomeInfo>> response) {
                            // A server-side failure and a transport error (onError) both end in
                            // loadHomeDataFail.
                            if (response.isSuccess()) {
                                onGetHomeDataSuccess(response.getData());
                            } else {
                                onGetHomeDataFail(response.getError());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            onGetHomeDataFail(e.getMessage());
                        }
                    });
        }
    }

    private void onGetHomeDataSuccess(List<HomeInfo> homeInfoList) {
        if (!ListUtils.isEmpty(homeInfoList)) {
            // Clearing, instead of replacing the list, keeps the instance the view may already
            // hold.
            if (!ListUtils.isEmpty(mHomeItemList)) {
                mHomeItemList.clear();
            }
            if (mHomeItemList == null) {
                mHomeItemList = new ArrayList<>();
            }
            transformHomeData(homeInfoList);
            getMvpView().loadHomeDataSuccess(mHomeItemList);
            // The monster list is requested only after the view has the new rows, with an empty
            // first argument and the current ticket.
            MonsterHuntingModel.get().getMonsterList("", CoreManager.getCore(IAuthCore.class).getTicket());
        } else {
            // A null or empty response leaves the old rows untouched and only tells the view there
            // is no data.
            getMvpView().onNoHomeData();
        }
    }

    /**
     * Appends rows for each section; it never clears the list itself. isValid records that a
     * section produced a row, so a -100 separator row can follow it. Types -10 and -11 and unknown
     * types add nothing.
     */
    private void transformHomeData(List<HomeInfo> homeInfoList) {
        if (mHomeItemList == null || homeInfoList == null) return;
        // 转换数据
        this.homeInfos = homeInfoList;
        for (HomeInfo homeInfo : homeInfoList) {
            boolean isValid = false;
            if (homeInfo == null) continue;
            // Type 1 uses only the first parsed top banner; an empty or null parse adds no row.
            if (homeInfo.getType() == 1) {
                HomeItem item = new HomeItem<>(1);
                List<TopBannerInfo> topBannerInfos = new Gson().fromJson(homeInfo.getData(),
                        new TypeToken<List<TopBannerInfo>>() {
                        }.getType());
                if (topBannerInfos != null && topBannerInfos.size() > 0) {
                    item.setData((Serializable) topBannerInfos.get(0));
                    mHomeItemList.add(item);
                    isValid = true;
                }
            } else if (homeInfo.getType() == 4) {
                if (homeInfo != null && homeInfo.getData() != null) {
                    // Sections of types 2 to 6 and 8 add a row only when h() holds on the data and
                    // m().a() is above zero.
                    if (homeInfo.getData().h() && homeInfo.getData().m().a() > 0) {
                        HomeItem<CategoryInfo> item = new HomeItem<>(4);
                        CategoryInfo categoryInfo = new CategoryInfo();
                        categoryInfo.setTitle(homeInfo.getTitle());
                        categoryInfo.setIcon(homeInfo.getIcon());
                        List<TabInfo> tabInfos = new ArrayList<>();
                        if (homeInfo.getData() != null) {
                            tabInfos = new Gson().fromJson(homeInfo.getData(),
                                    new TypeToken<List<TabInfo>>() {
                                    }.getType());
                        }
                        categoryInfo.setTabInfos(tabInfos);
                        item.setData(categoryInfo);
                        mHomeItemList.add(item);
                        isValid = true;
                    }
                }
            } else if (homeInfo.getType() == 3) {
                if (homeInfo != null && homeInfo.getData() != null) {
                    if (homeInfo.getData().h() && homeInfo.getData().m().a() > 0) {
                        HomeItem<RecommendInfo> item = new HomeItem<>(3);
                        RecommendInfo recommendInfo = new RecommendInfo();
                        recommendInfo.setTitle(homeInfo.getTitle());
                        recommendInfo.setIcon(homeInfo.getIcon());
                        List<HomeRoom> homeRooms = new ArrayList<>();
                        if (homeInfo.getData() != null) {
                            homeRooms = new Gson().fromJson(homeInfo.getData(),
                                    new TypeToken<List<HomeRoom>>() {
                                    }.getType());
                        }
                        recommendInfo.setRoomList(homeRooms);
                        item.setData(recommendInfo);
                        mHomeItemList.add(item);
                        isValid = true;
                    }
                }
            } else if (homeInfo.getType() == 2) {
                if (homeInfo != null && homeInfo.getData() != null) {
                    if (homeInfo.getData().h() && homeInfo.getData().m().a() > 0) {
                        // Type 2 is built like type 3, except that handleErbanRoomList marks and
                        // pads the rooms first.
                        HomeItem<RecommendInfo> item = new HomeItem<>(2);
                        RecommendInfo recommendInfo = new RecommendInfo();
                        recommendInfo.setTitle(homeInfo.getTitle());
                        recommendInfo.setIcon(homeInfo.getIcon());
                        List<HomeRoom> homeRooms = new ArrayList<>();
                        if (homeInfo.getData() != null) {
                            homeRooms = new Gson().fromJson(homeInfo.getData(),
                                    new TypeToken<List<HomeRoom>>() {
                                    }.getType());
                        }
                        handleErbanRoomList(homeRooms);
                        recommendInfo.setRoomList(homeRooms);
                        item.setData(recommendInfo);
                        mHomeItemList.add(item);
                        isValid = true;
                    }
                }
            } else if (homeInfo.getType() == 5) {
                if (homeInfo != null && homeInfo.getData() != null) {
                    if (homeInfo.getData().h() && homeInfo.getData().m().a() > 0) {
                        HomeItem<RecommendInfo> item = new HomeItem<>(5);
                        RecommendInfo recommendInfo = new RecommendInfo();
                        recommendInfo.setTitle(homeInfo.getTitle());
                        recommendInfo.setIcon(homeInfo.getIcon());
                        // Type 5 is the only room section that also carries the section's tag id.
                        recommendInfo.setTagId(homeInfo.getTagId());
                        List<HomeRoom> homeRooms = new ArrayList<>();
                        if (homeInfo.getData() != null) {
                            homeRooms = new Gson().fromJson(homeInfo.getData(),
                                    new TypeToken<List<HomeRoom>>() {
                                    }.getType());
                        }
                        recommendInfo.setRoomList(homeRooms);
                        item.setData(recommendInfo);
                        mHomeItemList.add(item);
                        isValid = true;
                    }
                }
            } else if (homeInfo.getType() == 6) {
                if (homeInfo != null && homeInfo.getData() != null) {
                    if (homeInfo.getData().h() && homeInfo.getData().m().a() > 0) {
                        HomeItem<OtherBannerInfo> item = new HomeItem<>(6);
                        OtherBannerInfo otherBannerInfo = new OtherBannerInfo();
                        otherBannerInfo.setTitle(homeInfo.getTitle());
                        List<BannerInfo> bannerInfos = new ArrayList<>();
                        if (homeInfo.getData() != null) {
                            bannerInfos = new Gson().fromJson(homeInfo.getData(),
                                    new TypeToken<List<BannerInfo>>() {
                                    }.getType());
                        }
                        otherBannerInfo.setData(bannerInfos);
                        item.setData(otherBannerInfo);
                        mHomeItemList.add(item);
                        isValid = true;
                    }
                }
            } else if (homeInfo.getType() == 7) {
                // Type 7 has no h()/m() check. The rooms become one -12 title row followed by one
                // type-7 row per room. For example, 4 rooms give -12, 7, 7, 7, 7. isValid is set
                // only when there is at least one room.
                if (homeInfo != null && homeInfo.getData() != null) {
                    List<HomeRoom> homeRooms;
                    if (homeInfo.getData() == null) {
                        homeRooms = new ArrayList<>();
                    } else {
                        homeRooms = new Gson().fromJson(homeInfo.getData(),
                                new TypeToken<List<HomeRoom>>() {
                                }.getType());
                    }
                    if (homeRooms.size() > 0) {
                        HomeItem<NormalItemInfo> titleItem = new HomeItem<>(-12);
                        NormalItemInfo normalItemInfo = new NormalItemInfo();
                        normalItemInfo.setTitle(homeInfo.getTitle());
                        titleItem.setData(normalItemInfo);
                        mHomeItemList.add(titleItem);
                    }
                    for (int i = 0; i < homeRooms.size(); i++) {
                        if (i == 0) {
                            HomeItem<NormalItemInfo> item2 =
                                    new HomeItem<>(7);
                            NormalItemInfo normalItemInfo2 = new NormalItemInfo();
                            normalItemInfo2.setTitle(homeInfo.getTitle());
                            normalItemInfo2.setIcon(homeInfo.getIcon());
                            // Only the first room row of the section gets position 1.
                            normalItemInfo2.setPosition(1);
                            normalItemInfo2.setHomeRoom(homeRooms.get(i));
                            item2.setData(normalItemInfo2);
                            mHomeItemList.add(item2);
                        } else {
                            HomeItem<NormalItemInfo> item2 =
                                    new HomeItem<>(7);
                            NormalItemInfo normalItemInfo2 = new NormalItemInfo();
                            normalItemInfo2.setTitle(homeInfo.getTitle());
                            normalItemInfo2.setIcon(homeInfo.getIcon());
                            normalItemInfo2.setHomeRoom(homeRooms.get(i));
                            item2.setData(normalItemInfo2);
                            mHomeItemList.add(item2);
                        }
                        isValid = true;
                    }
                    // Row numbers are recomputed over the whole list each time, so the numbering
                    // continues across sections.
                    calcRowForNormalItem();
                }
            } else if (homeInfo.getType() == -10) {
                //do nothing
            } else if (homeInfo.getType() == -11) {
                //do nothing
            } else if (homeInfo.getType() == 8) {
                if (homeInfo != null && homeInfo.getData() != null) {
                    if (homeInfo.getData().h() && homeInfo.getData().m().a() > 0) {
                        HomeItem<VMTopMessageInfo> item = new HomeItem<>(8);
                        item.setData(transformHomeData2TopMessageInfos(homeInfo));
                        mHomeItemList.add(item);
                        isValid = true;
                    }
                }
            }
            // Separator rule. A type-6 banner moves a separator that sits directly before it to
            // after it: [X, -100, banner] becomes [X, banner, -100]. Rows of type 7 or -10 get no
            // separator. Every other type gets one after it.
            if (isValid) {
                int length = mHomeItemList.size();
                HomeItem homeItem = mHomeItemList.get(length - 1);
                if (6 == homeItem.getItemType()) {
                    if (length > 1) {
                        int lastItemType =
                                mHomeItemList.get(length - 2).getItemType();
                        if (-100 == lastItemType) {
                            mHomeItemList.remove(length - 2);
                        }
                    }
                    mHomeItemList.add(new HomeItem(-100));
                } else if (7 != homeItem.getItemType() &&
                        -10 != homeItem.getItemType()) {
                    mHomeItemList.add(new HomeItem(-100));
                }
                isValid = false;
            }
        }
    }

    /**
     * The first three rooms get star type 1 and later rooms get star type 3. A non-empty list
     * shorter than 3 is padded with blank HomeRoom entries of star type 2. For example, 2 rooms
     * give 1, 1, then one filler of type 2. An empty or null list is left as is.
     */
    private void handleErbanRoomList(List<HomeRoom> list) {
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (i < 3) {
                    list.get(i).setItemStarType(1);
                } else {
                    list.get(i).setItemStarType(3);
                }
            }
            if (list.size() > 0 && list.size() < 3) {
                List<HomeRoom> listT = new ArrayList<>();
                for (int i = 0; i < 3 - list.size(); i++) {
                    HomeRoom homeRoom = new HomeRoom();
                    homeRoom.setItemStarType(2);
                    listT.add(homeRoom);
                }
                list.addAll(listT);
            }
        }
    }

    /**
     * Parses the section as TopMessage items and keeps at most the first 6. They are grouped in
     * pairs into VMTopMessage entries. For example, 5 messages give the groups [0,1], [2,3] and
     * [4].
     */
    private VMTopMessageInfo transformHomeData2TopMessageInfos(HomeInfo homeInfo) {
        List<TopMessage> topMessages = new Gson().fromJson(homeInfo.getData(),
                new TypeToken<List<TopMessage>>() {
                }.getType());
        VMTopMessageInfo vmTopMessageInfo = new VMTopMessageInfo();
        vmTopMessageInfo.setTitle(homeInfo.getTitle());
        List<VMTopMessage> vmTopMessageList = new ArrayList<>();
        int lastIndex = topMessages.size() > 6 ? 6 : topMessages.size();
        VMTopMessage vmTopMessage = null;
        for (int i = 0; i < lastIndex; i++) {
            // A new group starts on each even index, so every group holds at most two messages.
            if (i % 2 == 0) {
                vmTopMessage = new VMTopMessage();
                vmTopMessage.setTopMessageList(new ArrayList<TopMessage>());
                vmTopMessageList.add(vmTopMessage);
            }
            if (null != vmTopMessage)
                vmTopMessage.getTopMessageList().add(topMessages.get(i));
        }
        vmTopMessageInfo.setVmTopMessageList(vmTopMessageList);
        return vmTopMessageInfo;
    }

    private void onGetHomeDataFail(String errorMessage) {
        getMvpView().loadHomeDataFail(errorMessage);
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public List<HomeItem> getmHomeItemList() {
        return mHomeItemList;
    }

    /**
     * The request is keyed by the last loaded section: its type as id, and m().a() of its data as
     * count. An IllegalStateException from that lookup is swallowed, which leaves count at 0.
     * Before any load, id is -1 and count is 0. Each page asks for 12 rooms.
     */
    public void loadMoreData() {
        int id = -1;
        int count = 0;

        if (!ListUtils.isEmpty(homeInfos)) {
            HomeInfo homeInfo = homeInfos.get(homeInfos.size() - 1);
            id = homeInfo.getType();
            try {
                if (homeInfo.getData() != null) {
                    count = homeInfo.getData().m().a();
                }
            } catch (IllegalStateException e) {
            }
        }
        mainFragmentModel.loadMoreList(count, id,
                String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()), mPage, 12)
                .a(bindUntilEvent(PresenterEvent.DESTROY))
                .a(new SingleObserver<ServiceResult<List<HomeRoom>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<List<HomeRoom>> response) {
                        if (response.isSuccess()) {
                            if (!ListUtils.isEmpty(response.getData())) {
                                // The page advances only when rooms came back, so a failed or
                                // empty page is retried with the same number.
                                mPage++;
                                List<HomeRoom> normalItemList = response.getData();
                                HomeItem<NormalItemInfo> item = null;
                                for (int i = 0; i < normalItemList.size(); i++) {
                                    // Load-more rows carry only the room, with no title or icon,
                                    // unlike the type-7 rows built in transformHomeData.
                                    item = new HomeItem<>(7);
                                    NormalItemInfo normalItemInfo = new NormalItemInfo();
                                    normalItemInfo.setHomeRoom(normalItemList.get(i));
                                    item.setData(normalItemInfo);
                                    mHomeItemList.add(item);
                                }
                                // Renumbers all type-7 rows so the new rows continue the mod-3
                                // pattern of the earlier ones.
                                calcRowForNormalItem();
                                // null is passed, so the view gets no separate list of the new
                                // rows. They are already appended to the shared list.
                                getMvpView().addHomeDataSuccess(null);
                            } else {
                                getMvpView().onNoMoreHomeData();
                            }
                        } else {
                            getMvpView().addHomeDataFail(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getMvpView().addHomeDataFail(e.getMessage());
                    }
                });
    }

    /**
     * Numbers every type-7 row in list order and stores the count mod 3 as its row. For example,
     * seven such rows get 0, 1, 2, 0, 1, 2, 0.
     */
    private void calcRowForNormalItem() {
        if (mHomeItemList != null) {
            int row = 0;
            for (int i = 0; i < mHomeItemList.size(); i++) {
                HomeItem homeItem = mHomeItemList.get(i);
                if (homeItem.getItemType() == 7) {
                    NormalItemInfo normalItemInfo = (NormalItemInfo) homeItem.getData();
                    normalItemInfo.setRow(row % 3);
                    row++;
                }
            }
        }
    }

    /**
     * Asks for the current user's room with request code 102. The reply arrives through
     * onGetRoomInfo or onGetRoomInfoFail, which only act on that code.
     */
    public void requestOpenRoom() {
        roomType = 3;
        CoreManager.getCore(IRoomCore.class).requestRoomInfo(CoreManager.getCore(IAuthCore.class).getCurrentUid(),
                102);
    }

    /**
     * Leaves the current room first, and opens the user's room only after the exit succeeds. An
     * exit failure is reported as OPEN_ROOM_FAIL.
     */
    public void requestExitRoom() {
        roomType = 3;
        avRoomModel.exitRoom(new CallBack<String>() {

            @Override
            public void onSuccess(String data) {
                openRoom();
            }

            @Override
            public void onFail(int i, String s) {
                getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, s);
            }
        });
    }

    /**
     * Closing is the first half of a reopen: the onCloseRoomInfo event then calls openRoom.
     */
    private void requestCloseRoom() {
        roomType = 3;
        CoreManager.getCore(IRoomCore.class)
                .closeRoomInfo("" + CoreManager.getCore(IAuthCore.class).getCurrentUid());
    }

    /**
     * Opens with the cached login user's uid and the current roomType. The outcome comes back
     * through onOpenRoom, onOpenRoomFail or onAlreadyOpenedRoom.
     */
    private void openRoom() {
        UserInfo cacheLoginUserInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        CoreManager.getCore(IRoomCore.class).openRoom(cacheLoginUserInfo.getUid(), roomType, null, null, null, null);
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetRoomInfo(RoomInfo roomInfo, int requestCode) {
        // Decision for code 102. A valid room of the wanted type is reported as success. A valid
        // room of another type is closed and then reopened. A null or invalid room is opened
        // directly.
        if (requestCode == 102) {
            if (roomInfo != null) {
                if (roomInfo.isValid()) {
                    if (roomInfo.getType() != roomType) {
                        requestCloseRoom();
                    } else {
                        getMvpView().requestOpenRoomResult(OPEN_ROOM_SUCCESS, roomInfo);
                    }
                } else {
                    openRoom();
                }
            } else {
                openRoom();
            }
        }
    }

    @Override
    public IMainFragmentView getMvpView() {
        // When no view is attached, a new FakeIMainFragmentView is returned, so callers never
        // handle null.
        return super.getMvpView() == null ? new IMainFragmentView.FakeIMainFragmentView() : super.getMvpView();
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onCloseRoomInfo() {
        // Any close-room event this presenter receives triggers openRoom with the current
        // roomType.
        openRoom();
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onCloseRoomInfoFail(String s) {
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, s);
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetRoomInfoFail(String message, int requestCode) {
        if (requestCode == 102) {
            getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, message);
        }
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onOpenRoom(RoomInfo roomInfo) {
        getMvpView().requestOpenRoomResult(OPEN_ROOM_SUCCESS, roomInfo);
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onOpenRoomFail(String s) {
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, s);
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onAlreadyOpenedRoom(RoomInfo roomInfo) {
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL_ALREADY_OPENED_ROOM, roomInfo);
    }

    /**
     * Works in two passes over -10 rows. First, each incoming monster replaces the data of the row
     * with the same id, or is inserted as a new row at index 1. Second, every -10 row whose id is
     * missing from the incoming list is removed and reported with code 2; the rest are reported
     * with code 1. For example, a row for A and an event holding only B gives: B inserted at 1, A
     * removed.
     */
    private void syncMonsterData(List<MonsterProtocol.DataBean> monsterList) {
        // Monsters are not added when no home rows exist yet.
        if (ListUtils.isEmpty(mHomeItemList)) return;

        for (int i = 0; i < monsterList.size(); i++) {
            MonsterProtocol.DataBean dataBean = monsterList.get(i);
            boolean find = false;
            for (int j = 0; j < mHomeItemList.size(); j++) {
                HomeItem homeItem = mHomeItemList.get(j);
                if (-10 == homeItem.getItemType()) {
                    if (((MonsterProtocol.DataBean) homeItem.getData()).getMonsterId() == dataBean.getMonsterId()) {
                        find = true;
                        homeItem.setData(dataBean);
                        break;
                    }
                }
            }
            if (!find) {
                HomeItem homeItem = new HomeItem(-10);
                homeItem.setData(dataBean);
                // Index 1 places each new monster row after the first row. Later inserts push
                // earlier ones down.
                mHomeItemList.add(1, homeItem);
            }
        }
        // 遍历怪兽ID，看是否还存在
        for (Iterator<HomeItem> it = mHomeItemList.iterator(); it.hasNext(); ) {
            HomeItem homeItem = it.next();
            if (-10 == homeItem.getItemType()) {
                MonsterProtocol.DataBean dataBean = (MonsterProtocol.DataBean) homeItem.getData();
                boolean find = false;
                for (int i = 0; i < monsterList.size(); i++) {
                    MonsterProtocol.DataBean serverDataBean = monsterList.get(i);
                    if (dataBean.getMonsterId() == serverDataBean.getMonsterId()) {
                        find = true;
                        break;
                    }
                }

                // The index is taken before any removal, so code 2 reports the position the row
                // had.
                int index = mHomeItemList.indexOf(homeItem);
                if (find) {
                    getMvpView().notifyDataSetChanged(1, index);
                } else {
                    it.remove();
                    getMvpView().notifyDataSetChanged(2, index);
                }
            }
        }
    }

    /**
     * Returns true when a -10 row holds a monster with the same id.
     */
    private boolean findMonster(MonsterProtocol.DataBean dataBean) {
        for (HomeItem homeItem : mHomeItemList) {
            if (-10 == homeItem.getItemType()) {
                if (((MonsterProtocol.DataBean) homeItem.getData()).getMonsterId() == dataBean.getMonsterId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike loadHomeData, this has no ticket check. Errors and unsuccessful results are ignored
     * without telling the view.
     */
    public void refreshTopMessageList() {
        mainFragmentModel.loadHomeList(String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
                .a(bindUntilEvent(PresenterEvent.DESTROY))
                .a(new SingleObserver<ServiceResult<List<HomeInfo>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<List<HomeInfo>> homeInfoServiceResult) {
                        if (homeInfoServiceResult.isSuccess()) {
                            updateTopMessages(homeInfoServiceResult.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * A changed section count or a changed type at any position means the layout differs, so
     * everything is reloaded through loadHomeData. Otherwise only the first type-8 section is
     * rebuilt, it replaces the data of the first type-8 row, and the view is told with code 1.
     * homeInfos is not updated on this path.
     */
    private void updateTopMessages(List<HomeInfo> homeInfoList) {
        if (homeInfos == null || (homeInfos != null && homeInfos.size() != homeInfoList.size())) {
            loadHomeData();
            return;
        }
        for (int i = 0; i < homeInfos.size(); i++) {
            if (homeInfos.get(i).getType() != homeInfoList.get(i).getType()) {
                loadHomeData();
                return;
            }
        }
        VMTopMessageInfo vmTopMessageInfo = null;
        for (HomeInfo homeInfo : homeInfoList) {
            if (homeInfo.getType() == 8) {
                vmTopMessageInfo = transformHomeData2TopMessageInfos(homeInfo);
                break;
            }
        }
        if (vmTopMessageInfo != null) {
            // 找到顶部消息item并替换数据
            for (int i = 0; i < mHomeItemList.size(); i++) {
                HomeItem homeItem = mHomeItemList.get(i);
                if (homeItem.getItemType() == 8) {
                    homeItem.setData(vmTopMessageInfo);
                    getMvpView().notifyDataSetChanged(1, i);
                    return;
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo loginInfo) {
        // Each login event asks the view to apply showByMarketCheckingStatus.
        getMvpView().showByMarketCheckingStatus();
    }

}
