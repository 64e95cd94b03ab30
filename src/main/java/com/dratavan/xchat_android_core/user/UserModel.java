/*
 * Keeps user profiles for the app: it fetches them from the server through a Retrofit Api, holds
 * them in two in-memory caches and a local database, and announces changes on the EventBus.
 * UserModel is a lazily created singleton that registers itself on the bus, so login, logout,
 * level-up and refresh-request events reload the logged-in user's profile into currentUserInfo.
 * Lookups by uid read memory first, then the database, and fall back to server requests; their
 * results arrive later, either as bus events or by filling a map the caller already holds. Profile
 * edits, photo changes and pay-password calls go to the server, and on success the current user's
 * data is reloaded.
 */
package com.dratavan.xchat_android_core.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.bean.response.result.GiftWallListResult;
import com.dratavan.xchat_android_core.bean.response.result.UserListResult;
import com.dratavan.xchat_android_core.bean.response.result.UserResult;
import com.dratavan.xchat_android_core.level.event.CharmLevelUpEvent;
import com.dratavan.xchat_android_core.level.event.LevelUpEvent;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;
import com.dratavan.xchat_android_core.user.bean.NewUserInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserRecommendRoomInfo;
import com.dratavan.xchat_android_core.user.event.CurrentUserInfoCompleteEvent;
import com.dratavan.xchat_android_core.user.event.CurrentUserInfoCompleteFailEvent;
import com.dratavan.xchat_android_core.user.event.LoadLoginUserInfoEvent;
import com.dratavan.xchat_android_core.user.event.LoginUserInfoUpdateEvent;
import com.dratavan.xchat_android_core.user.event.NeedCompleteInfoEvent;
import com.dratavan.xchat_android_core.user.event.OtherUserInfoEvent;
import com.dratavan.xchat_android_core.user.event.RequestCurrentUserInfoEvent;
import com.dratavan.xchat_android_core.user.event.RequestUserInfoMapEvent;
import com.dratavan.xchat_android_core.user.event.RequestUserInfoUpdateErrorEvent;
import com.dratavan.xchat_android_core.user.event.RequestUserInfoUpdateEvent;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.StringUtils2;
import com.dratavan.xchat_android_library.utils.crypto.DesCipher;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class UserModel extends BaseModel implements IUserModel {

    private static final String TAG = "UserModel";

    /**
     * Values for the type argument of the typed batch loader; that loader passes type only to its
     * own next batch.
     */
    public static final int TYPE_HOME = 1;

    public static final int TYPE_ATTENTION = 2;

    /**
     * First-level cache keyed by uid, written only through saveCache, so it never holds a uid of
     * zero or below. It is read by the cached lookups before they fall back to the database.
     * ConcurrentHashMap lets network callbacks and callers touch it without extra locking.
     */
    private Map<Long, UserInfo> mInfoCache = new ConcurrentHashMap<>(new HashMap<>());
    /**
     * Retrofit proxy for the Api interface at the bottom of this class. Every server call in this
     * class goes through it.
     */
    private final Api api;
    /**
     * The logged-in user's profile. It is set only by successful current-user loads and profile
     * updates, and it is cleared on logout. updateCurrentUserInfo also reads it to decide whether
     * a failed load should force a logout.
     */
    private UserInfo currentUserInfo;
    /**
     * Not final, because getCacheUserInfoByUid fetches it again from UserDbModel whenever it is
     * null.
     */
    private IUserDbModel userDbCore;

    private UserModel() {
        api = RetrofitServiceCreator.create(Api.class);
        userDbCore = UserDbModel.get();
        mUserInfoMap = new LongSparseArray<>();
        EventBus.getDefault().register(this);
    }

    /**
     * Touching Helper.INSTANCE makes the JVM initialize Helper on first use, so the constructor
     * runs exactly once, on the first call.
     */
    public static IUserModel get() {
        return Helper.INSTANCE;
    }


    /**
     * Holder class; the JVM initializes it lazily, so the singleton is created only when get() is
     * first called.
     */
    private static final class Helper {
        public static final IUserModel INSTANCE = new UserModel();
    }

    /**
     * Runs on the main thread. The uid is read from AuthModel when the event arrives, not taken
     * from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        onLogin(AuthModel.get().getCurrentUid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        // Only clears currentUserInfo; mInfoCache, mUserInfoMap and the database keep their
        // entries for later lookups.
        onLogout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestCurrentUserInfo(RequestCurrentUserInfoEvent event) {
        // Fire-and-forget refresh; the result is used only through the side effects in
        // updateCurrentUserInfo's doOnSuccess.
        updateCurrentUserInfo().subscribe();
    }

    /**
     * 用户等级变更，获取信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLevelUpEvent(LevelUpEvent event) {
        updateCurrentUserInfo().subscribe();
    }

    /**
     * 魅力等级变更，获取信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserCharmLevelUpEvent(CharmLevelUpEvent event) {
        updateCurrentUserInfo().subscribe();
    }

    /**
     * Skips uid zero or below and null profiles. ConcurrentHashMap rejects null values with an
     * exception, so the null check also keeps callers from throwing.
     */
    private void saveCache(long uid, UserInfo userInfo) {
        if (uid > 0 && userInfo != null) {
            mInfoCache.put(uid, userInfo);
        }
    }

    /**
     * Loads the logged-in user's profile. LoadLoginUserInfoEvent is posted only once that profile
     * has been stored. Errors are swallowed here, so a failed load posts nothing from this method.
     */
    public void onLogin(long uid) {
        //加载用户信息
        updateCurrentUserInfo(uid)
                .subscribe(new SingleObserver<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        EventBus.getDefault().post(new LoadLoginUserInfoEvent());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    public void onLogout() {
        currentUserInfo = null;
    }

    /**
     * Uses the uid held by AuthModel at call time. Nothing is sent until the returned Single is
     * subscribed.
     */
    @Override
    public Single<UserInfo> updateCurrentUserInfo() {
        long uid = AuthModel.get().getCurrentUid();
        return updateCurrentUserInfo(uid);
    }

    /**
     * 获取当前用户信息
     */
    private Single<UserInfo> updateCurrentUserInfo(long uid) {
        // Returns a cold Single: the request starts on subscribe. A profile with an empty nick or
        // avatar posts NeedCompleteInfoEvent and fails with an error. An unsuccessful or empty
        // response also fails, and it posts LogoutEvent only when no profile is loaded yet, which
        // in turn reaches onLogout. Only a valid profile reaches doOnSuccess. There it is cached,
        // written to the database and stored in currentUserInfo. Then the profile object itself is
        // posted, followed by LoginUserInfoUpdateEvent.
        return api.requestUserInfo(String.valueOf(uid))
                .flatMap((Function<UserResult, SingleSource<UserInfo>>) userResult -> {
                    Single<UserInfo> observable;
                    if (userResult != null && userResult.isSuccess() && userResult.getData() != null) {
                        UserInfo userInfo = userResult.getData();
                        if (TextUtils.isEmpty(userInfo.getNick()) || TextUtils.isEmpty(userInfo.getAvatar())) {
                            EventBus.getDefault().post(new NeedCompleteInfoEvent());
                            observable = Single.error(new Throwable("need nick and avatar"));
                        } else {
                            observable = Single.just(userResult.getData());
                        }
                    } else {
                        // Null here means no profile has loaded since start or since the last
                        // logout. An already loaded user keeps the old profile when a refresh
                        // fails.
                        if (currentUserInfo == null) {
                            EventBus.getDefault().post(new LogoutEvent());
                        }
                        observable = Single.error(new Throwable("invalid userInfo"));
                    }
                    return observable;
                })
                .compose(RxHelper.handleSchedulers())
                .doOnSuccess(userInfo -> {
                    saveCache(uid, userInfo);
                    userDbCore.saveDetailUserInfo(userInfo);
                    currentUserInfo = userInfo;
                    EventBus.getDefault().post(currentUserInfo);
                    EventBus.getDefault().post(new LoginUserInfoUpdateEvent());
                });
    }

    /**
     * Passes pageSize and pageNo to the server as strings. handleBeanData turns the UserResult
     * into its UserInfo payload.
     */
    @Override
    public Single<UserInfo> searchUserInfo(String nick, int pageSize, int pageNo) {
        return api.searchUserInfo(nick, String.valueOf(pageSize), String.valueOf(pageNo))
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * Fetches another user's profile. It also caches it, writes it to the database and posts it as
     * OtherUserInfoEvent. The userInfo reassigned inside accept is what gets cached and posted;
     * subscribers still receive the value emitted upstream.
     */
    @Override
    public Single<UserInfo> requestUserInfo(long uid) {
        return api.requestUserInfo(String.valueOf(uid))
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers())
                .doOnSuccess(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        userInfo = NobleUtil.setCompletedNobleInfo(userInfo);
                        saveCache(uid, userInfo);
                        userDbCore.saveDetailUserInfo(userInfo);

                        EventBus.getDefault().post(new OtherUserInfoEvent(userInfo));
                    }
                });
    }

    /**
     * A non-force call returns the profile held in mUserInfoMap at once, without any request.
     * Otherwise it fetches from the server on the io scheduler and continues on the main thread,
     * so the flatMap's caching and bus post run there. An unsuccessful response fails with the
     * server message. A null data field fails with its own message. A usable profile is completed
     * with NobleUtil, stored in both caches and the database, and posted before it is emitted.
     */
    @Override
    public Single<UserInfo> getUserInfo(long mUid, boolean force) {
        if (mUid <= 0) {
            return Single.error(new Exception("uid不合法"));
        } else if (!force && mUserInfoMap.indexOfKey(mUid) >= 0) {
            return Single.just(mUserInfoMap.get(mUid));
        }
        return api.requestUserInfo(String.valueOf(mUid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(res -> {
                    if (!res.isSuccess()) {
                        return Single.error(new Throwable(res.getMessage()));
                    }
                    UserInfo userInfo = res.getData();
                    if (userInfo != null) {
                        userInfo = NobleUtil.setCompletedNobleInfo(userInfo);
                        saveCache(mUid, userInfo);
                        userDbCore.saveDetailUserInfo(userInfo);
                        EventBus.getDefault().post(new OtherUserInfoEvent(userInfo));
                        // This is the only place mUserInfoMap is filled. That is why only profiles
                        // fetched through getUserInfo can satisfy a later non-force getUserInfo.
                        addUserInfo(userInfo);
                        return Single.just(userInfo);
                    } else {
                        return Single.error(new Exception("服务器返回的userInfo字段为空"));
                    }
                });
    }


    /**
     * Keys by the uid inside the profile, not by the uid that was requested.
     */
    private void addUserInfo(UserInfo info) {
        if (info != null) {
            mUserInfoMap.put(info.getUid(), info);
        }
    }

    @Override
    public @Nullable
    UserInfo getCacheUserInfoByUid(long uid) {
        return getCacheUserInfoByUid(uid, false);
    }

    /**
     * Returns at once with what is stored locally. It checks memory first, then the database, and
     * the result may be null. When nothing was found, or needRefresh is true, it also starts
     * requestUserInfo in the background; the fresh profile lands in the caches and arrives as
     * OtherUserInfoEvent, not through this return value. A uid of 0 returns null without any
     * request.
     */
    @Override
    public UserInfo getCacheUserInfoByUid(long uid, boolean needRefresh) {
        if (userDbCore == null) {
            userDbCore = UserDbModel.get();
        }
        UserInfo userInfo = null;
        if (uid != 0) {
            userInfo = mInfoCache.get(uid);
            if (userInfo == null) {
                if (userDbCore == null) {
                    userDbCore = UserDbModel.get();
                }
                if (userDbCore == null) {
                    return null;
                }
                userInfo = userDbCore.queryDetailUserInfo(uid);
            }
            if (userInfo == null || needRefresh) {
                requestUserInfo(uid).subscribe();
            }
        }
        return userInfo;
    }

    /**
     * Sends all uids in one request, joined with commas; for example ["3","7"] becomes "3,7". A
     * successful response with an empty list is turned into an error, so subscribers see either a
     * non-empty list or a failure.
     */
    @Override
    public Single<List<UserInfo>> loadUserInfoByUids(List<String> uidStrs) {
        //接口：多个uid，英文逗号分隔
        String uids = TextUtils.join(",", uidStrs);
        return api.getUserInfoListUrl(uids)
                .flatMap(new Function<UserListResult, SingleSource<List<UserInfo>>>() {
                    @Override
                    public SingleSource<List<UserInfo>> apply(UserListResult result) throws Exception {
                        if (result.isSuccess())
                            if (!CollectionUtils.isEmpty(result.getData()))
                                return Single.just(result.getData());
                            else
                                return Single.error(new Throwable("没有找到用户信息"));
                        else
                            return Single.error(new Throwable(result.getMessage()));
                    }
                })
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * Loads profiles for uidListToQuery in batches of at most 50 per request. Each batch recurses
     * on the remaining sublist and fills the same data map. For 120 uids: 50 are requested (70
     * left), then 50 (20 left), then 20 (0 left), and only then is the filled map posted on the
     * bus. A failed batch is skipped and the next one is requested, so the posted map can lack
     * some uids. A successful batch with an empty list returns without posting or continuing.
     */
    @Override
    public void requestUserInfoMapByUidList(@NonNull List<Long> uidListToQuery, LinkedHashMap<Long, UserInfo> userInfoMap) {
        // An empty list posts RequestUserInfoMapEvent wrapping the given map, which may be null.
        // This differs from the end of the batch chain, which posts the map itself.
        if (uidListToQuery == null || uidListToQuery.size() < 1) {
            EventBus.getDefault().post(new RequestUserInfoMapEvent(userInfoMap));
            return;
        }
        // Reuses the caller's map, so results appear in the object the caller already holds. A new
        // map is created only when none is passed.
        final LinkedHashMap<Long, UserInfo> data = userInfoMap == null ? new LinkedHashMap<>(uidListToQuery.size()) : userInfoMap;
        final int size = uidListToQuery.size();
        int num = size > 50 ? 50 : size;
        // subList is a view of uidListToQuery, so the caller's list must not change in size until
        // the chain has finished.
        List<Long> uidListStandard = uidListToQuery.subList(0, num); //长度以50为主

        final int leftCountToDeal = size - num;//剩下要处理的
        String splicedUidStr = StringUtils2.join(uidListStandard, ",");
        api.getUserInfoListUrl(splicedUidStr)
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BeanObserver<List<UserInfo>>() {
                    @Override
                    public void onErrorMsg(String message) {
                        if (leftCountToDeal <= 0) {
                            EventBus.getDefault().post(data);
                        } else {
                            requestUserInfoMapByUidList(uidListToQuery.subList(num, size), data);
                        }
                    }

                    @Override
                    public void onSuccess(List<UserInfo> infos) {
                        if (infos == null || infos.size() < 1) return;
                        for (UserInfo item : infos) {
                            saveCache(item.getUid(), item);
                            userDbCore.saveDetailUserInfo(item);
                            data.put(item.getUid(), item);
                        }
                        if (leftCountToDeal <= 0) {
                            EventBus.getDefault().post(data);
                        } else {
                            requestUserInfoMapByUidList(uidListToQuery.subList(num, size), data);
                        }
                    }
                });

    }

    /**
     * 加载数据类型
     * type: 1.首页数据 2.关注数据
     */
    @Override
    public void requestUserInfoMapByUidList(@NonNull List<Long> uidListToQuery, LinkedHashMap<Long, UserInfo> userInfoMap, int type) {
        if (uidListToQuery == null || uidListToQuery.size() < 1) {
            return;
        }
        final LinkedHashMap<Long, UserInfo> data = userInfoMap == null ? new LinkedHashMap<>(uidListToQuery.size()) : userInfoMap;
        final int size = uidListToQuery.size();
        int num = size > 50 ? 50 : size;
        List<Long> uidListStandard = uidListToQuery.subList(0, num); //长度以50为主

        final int leftCountToDeal = size - num;//剩下要处理的
        String splicedUidStr = StringUtils2.join(uidListStandard, ",");
        api.getUserInfoListUrl(splicedUidStr)
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BeanObserver<List<UserInfo>>() {
                    @Override
                    public void onErrorMsg(String message) {

                    }

                    @Override
                    public void onSuccess(List<UserInfo> infos) {
                        if (infos == null || infos.size() < 1) return;
                        for (UserInfo item : infos) {
                            saveCache(item.getUid(), item);
                            userDbCore.saveDetailUserInfo(item);
                            data.put(item.getUid(), item);
                        }
                        if (leftCountToDeal > 0) {
                            requestUserInfoMapByUidList(uidListToQuery.subList(num, size), data, type);
                        }
                    }
                });

    }

    /**
     * Fills a new map in the order of uidList from memory, then from the database, and returns it
     * at once. Uids found in neither place are requested in batches of 50. Their profiles are
     * added to this same map later, on the main thread, after the ones already there. The load is
     * started even when every uid was found, in which case RequestUserInfoMapEvent is posted with
     * this map.
     */
    @Override
    public LinkedHashMap<Long, UserInfo> getCacheThenServerUserInfoMapByUidList(List<Long> uidList) {
        if (uidList == null || uidList.size() < 1) return new LinkedHashMap<>();
        LinkedHashMap<Long, UserInfo> map = new LinkedHashMap<>();
        List<Long> needReqUids = new ArrayList<>();
        Log.d(TAG, "uidListsize===" + uidList.size());
        for (int i = 0, len = uidList.size(); i < len; ++i) {
            Long uid = uidList.get(i);
            UserInfo info = mInfoCache.get(uid);
            if (info == null) {
                info = userDbCore.queryDetailUserInfo(uid);
            }
            if (info != null) map.put(uid, info);
            if (info == null) {
                needReqUids.add(uid);
            }
        }
        // The condition governs only this log line; the request after it runs either way.
        if (needReqUids.size() > 0)
            Log.d(TAG, "getCacheThenServerUserInfoMapByUidList: 111111111111");
        requestUserInfoMapByUidList(needReqUids, map);
        return map;
    }

    /**
     * Same cache-then-database fill as the untyped overload, returning the map at once. The
     * missing uids go to the typed loader, which posts no event. The caller sees server results
     * only by reading this map again later.
     */
    @Override
    public @NonNull
    LinkedHashMap<Long, UserInfo> getCacheThenServerUserInfoMapByUidList(List<Long> uidList, int type) {
        if (uidList == null || uidList.size() < 1) return new LinkedHashMap<>();
        LinkedHashMap<Long, UserInfo> map = new LinkedHashMap<>();
        List<Long> needReqUids = new ArrayList<>();
        Log.d(TAG, "uidListsize===" + uidList.size());
        for (int i = 0, len = uidList.size(); i < len; ++i) {
            Long uid = uidList.get(i);
            UserInfo info = mInfoCache.get(uid);
            if (info == null) {
                info = userDbCore.queryDetailUserInfo(uid);
            }
            if (info != null) map.put(uid, info);
            if (info == null) {
                needReqUids.add(uid);
            }
        }
        if (needReqUids.size() > 0)
            Log.d(TAG, "getCacheThenServerUserInfoMapByUidList: 111111111111");
        //加载用户数据
        requestUserInfoMapByUidList(needReqUids, map, type);
        return map;
    }

    /**
     * Only reads the caches and the database for the AuthModel uid. A missing profile starts a
     * background fetch but still returns null this time.
     */
    @Override
    public @Nullable
    UserInfo getCacheLoginUserInfo() {
        long uid = AuthModel.get().getCurrentUid();
        return getCacheUserInfoByUid(uid);
    }

    /**
     * Fire-and-forget form with no share code; completion is reported only through the bus events
     * of the five-argument overload.
     */
    @Override
    public void requestCompleteUserInfo(UserInfo userInfo, String from, String shareUid, String roomUid) {
        requestCompleteUserInfo(userInfo, from, shareUid, roomUid, null).subscribe();
    }

    @Override
    public Single<UserInfo> requestCompleteUserInfo(UserInfo userInfo, String from, String shareUid, String roomUid, String shareCode) {
        if (StringUtils2.isEmpty(String.valueOf(userInfo.getUid()))) {
            return Single.error(new Throwable("用户uid为空"));
        }
        String ticket = AuthModel.get().getTicket();
        String birth = !StringUtils2.isEmpty(userInfo.getBirthStr()) ? String.valueOf(userInfo.getBirthStr()) : null;
        String nick = !StringUtils2.isEmpty(userInfo.getNick()) ? userInfo.getNick() : null;
        String avatar = !StringUtils2.isEmpty(userInfo.getAvatar()) ? userInfo.getAvatar() : null;  //string类型
        String gender = userInfo.getGender() > 0 ? String.valueOf(userInfo.getGender()) : null;
        String shareChannel = StringUtils2.isEmpty(from) ? null : from;
        String shareUid2 = StringUtils2.isEmpty(shareUid) ? null : shareUid;
        String roomUid2 = (StringUtils2.isEmpty(roomUid) || !isNumeric(roomUid)) ? null : roomUid;
        String shareCode2 = TextUtils.isEmpty(shareCode) ? null : shareCode;

        return api.updateUserInfo(ticket, String.valueOf(userInfo.getUid()), birth, nick, avatar, gender,
                shareChannel, shareUid2, roomUid2, null, null, null, null, null, shareCode2)
                .compose(RxHelper.handleBeanData())
                .flatMap(new Function<UserInfo, SingleSource<UserInfo>>() {
                    @Override
                    public SingleSource<UserInfo> apply(UserInfo userInfo) throws Exception {
                        return api.requestUserInfo(String.valueOf(userInfo.getUid()))
                                .compose(RxHelper.handleBeanData());
                    }
                })
                .compose(RxHelper.handleSchedulers())
                .doOnSuccess(newUserInfo -> {
                    saveCache(newUserInfo.getUid(), newUserInfo);
                    userDbCore.saveDetailUserInfo(newUserInfo);
                    currentUserInfo = newUserInfo;
                    EventBus.getDefault().post(currentUserInfo);
                    EventBus.getDefault().post(new CurrentUserInfoCompleteEvent());
                    //请求推荐房间
                    loadRecommendRoom(String.valueOf(newUserInfo.getUid()))
                            .subscribe(new BiConsumer<UserRecommendRoomInfo, Throwable>() {
                                @Override
                                public void accept(UserRecommendRoomInfo data, Throwable throwable) throws Exception {
                                    if (throwable != null) {
                                        Logger.e(throwable.getMessage());
                                    } else if (data.getRecommendRoomUid() > 0) {
                                        EventBus.getDefault().post(data);
                                    }
                                }
                            });
                })
                .doOnError(throwable -> EventBus.getDefault().post(new CurrentUserInfoCompleteFailEvent(throwable.getMessage())));
    }

    /**
     * Matches strings made only of ASCII digits. "123" matches, "12a" does not, and "" matches
     * because the pattern allows zero digits; the callers filter empty strings out first.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Second cache, used only by getUserInfo, separate from mInfoCache. It is created in the
     * constructor.
     */
    private LongSparseArray<UserInfo> mUserInfoMap;

    /**
     * Sends the editable profile fields, then fetches the full profile again. Empty strings and a
     * non-positive voice duration or gender become null and are left out of the form. userDesc is
     * sent as it is, so an empty description is still submitted. On success the new profile
     * replaces currentUserInfo and is posted together with RequestUserInfoUpdateEvent. On failure
     * RequestUserInfoUpdateErrorEvent is posted with the error message.
     */
    @Override
    public Single<UserInfo> requestUpdateUserInfo(UserInfo userInfo) {
        if (StringUtils2.isEmpty(String.valueOf(userInfo.getUid()))) {
            return Single.error(new Throwable("empty uid"));
        }
        String ticket = AuthModel.get().getTicket();
        String birth = !StringUtils2.isEmpty(userInfo.getBirthStr()) ? String.valueOf(userInfo.getBirthStr()) : null;
        String nick = !StringUtils2.isEmpty(userInfo.getNick()) ? userInfo.getNick() : null;
        String signture = !StringUtils2.isEmpty(userInfo.getSignture()) ? userInfo.getSignture() : null;
        String userVoice = !StringUtils2.isEmpty(userInfo.getUserVoice()) ? userInfo.getUserVoice() : null;
        String voiceDura = userInfo.getVoiceDura() > 0 ? String.valueOf(userInfo.getVoiceDura()) : null;
        String avatar = !StringUtils2.isEmpty(userInfo.getAvatar()) ? userInfo.getAvatar() : null;
        String region = !StringUtils2.isEmpty(userInfo.getRegion()) ? userInfo.getRegion() : null;
        String userDesc = userInfo.getUserDesc();
        String gender = userInfo.getGender() > 0 ? String.valueOf(userInfo.getGender()) : null;

        return api.updateUserInfo(ticket, String.valueOf(userInfo.getUid()), birth, nick, avatar, gender, null,
                null, null, signture, userVoice, voiceDura, region, userDesc, null)
                .compose(RxHelper.handleBeanData())
                .flatMap(new Function<UserInfo, SingleSource<UserInfo>>() {
                    @Override
                    public SingleSource<UserInfo> apply(UserInfo infoRes) throws Exception {
                        return api.requestUserInfo(String.valueOf(infoRes.getUid()))
                                .compose(RxHelper.handleBeanData());
                    }
                })
                .compose(RxHelper.handleSchedulers())
                .doOnSuccess(newUserInfo -> {
                    saveCache(newUserInfo.getUid(), newUserInfo);
                    userDbCore.saveDetailUserInfo(newUserInfo);
                    currentUserInfo = newUserInfo;
                    EventBus.getDefault().post(currentUserInfo);
                    EventBus.getDefault().post(new RequestUserInfoUpdateEvent());
                })
                .doOnError(throwable -> EventBus.getDefault().post(new RequestUserInfoUpdateErrorEvent(throwable.getMessage())));
    }

    /**
     * Uploads the photo string for the AuthModel uid read at call time. A null result fails with
     * an empty message, and an unsuccessful one fails with the server message. On success a
     * separate current-user refresh is started so the album change reaches currentUserInfo and the
     * database.
     */
    @Override
    public Single<ServiceResult> requestAddPhoto(String photoStr) {
        String ticket = AuthModel.get().getTicket();
        long uid = AuthModel.get().getCurrentUid();
        return api.addPhoto(ticket, photoStr, String.valueOf(uid))
                .flatMap((Function<ServiceResult, SingleSource<ServiceResult>>) serviceResult -> {
                    if (serviceResult != null && serviceResult.isSuccess()) {
                        return Single.just(serviceResult);
                    } else {
                        return Single.error(new Throwable(serviceResult == null ? "" : serviceResult.getMessage()));
                    }
                })
                .compose(RxHelper.handleSchedulers())
                .doOnSuccess(serviceResult -> {
                    //更新当前用户信息
                    updateCurrentUserInfo(uid).subscribe();
                });
    }


    /**
     * Mirrors requestAddPhoto with the photo id pid: the same failure handling, and a
     * fire-and-forget refresh of the current user after a successful delete.
     */
    @Override
    public Single<ServiceResult> requestDeletePhoto(long pid) {
        String ticket = AuthModel.get().getTicket();
        long uid = AuthModel.get().getCurrentUid();
        return api.deletePhoto(ticket, String.valueOf(uid), String.valueOf(pid))
                .flatMap((Function<ServiceResult, SingleSource<ServiceResult>>) serviceResult -> {
                    if (serviceResult != null && serviceResult.isSuccess()) {
                        return Single.just(serviceResult);
                    } else {
                        return Single.error(new Throwable(serviceResult == null ? "" : serviceResult.getMessage()));
                    }
                })
                .compose(RxHelper.handleSchedulers())
                .doOnSuccess(serviceResult -> {
                    //更新当前用户信息
                    updateCurrentUserInfo(uid).subscribe();
                });
    }

    /**
     * orderType is passed through as a string. handleBeanData turns the response into the list of
     * GiftWallInfo.
     */
    @Override
    public Single<List<GiftWallInfo>> requestUserGiftWall(long uid, int orderType) {
        return api.giftWall(String.valueOf(uid), String.valueOf(orderType))
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * Returns the raw ServiceResult without unwrapping it, so the caller must check success and
     * read the data itself.
     */
    @Override
    public Single<ServiceResult<List<NewUserInfo>>> getNerUserList(final int page, int pageSize) {
        return api.getNerUserList(page, pageSize)
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * 加载推荐房间
     */
    private Single<UserRecommendRoomInfo> loadRecommendRoom(String uid) {
        // Runs the request on io and continues on the main thread. An unsuccessful result fails
        // with the server message. A successful one emits its data.
        return api.loadRecommendRoom(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ServiceResult<UserRecommendRoomInfo>, SingleSource<? extends UserRecommendRoomInfo>>() {
                    @Override
                    public SingleSource<? extends UserRecommendRoomInfo> apply(ServiceResult<UserRecommendRoomInfo> result) throws Exception {
                        if (result.isSuccess())
                            return Single.just(result.getData());
                        else
                            return Single.error(new Throwable(result.getMessage()));
                    }
                });
    }

    /**
     * Both passwords are encrypted with DesCipher before they leave the device, and the result is
     * sent with the current uid and ticket. Success emits a fixed message, not server data.
     */
    @Override
    public Single<String> resetPayPwd(String oldPwd, String newPwd) {
        String uid = String.valueOf(AuthModel.get().getCurrentUid());
        String oldPwdStr = DesCipher.encrypt(oldPwd);
        String newPwdStr = DesCipher.encrypt(newPwd);
        String ticket = AuthModel.get().getTicket();

        return api.resetPayPwd(uid, oldPwdStr, newPwdStr, ticket)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> result) throws Exception {
                        if (result.isSuccess())
                            return Single.just("重置成功");
                        else
                            return Single.error(new Throwable(result.getMessage()));
                    }
                })
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * Same flow as resetPayPwd for the new password only: it is encrypted, sent, and success emits
     * a fixed message.
     */
    @Override
    public Single<String> setPayPwd(String newPwd) {
        String uid = String.valueOf(AuthModel.get().getCurrentUid());
        String newPwdStr = DesCipher.encrypt(newPwd);
        String ticket = AuthModel.get().getTicket();

        return api.setPayPwd(uid, newPwdStr, ticket)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> result) throws Exception {
                        if (result.isSuccess())
                            return Single.just("设置成功");
                        else
                            return Single.error(new Throwable(result.getMessage()));
                    }
                })
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<String> getShareCode() {
        // Composes handleSchedulers before handleBeanData, the reverse of the other calls here.
        // The code is emitted as a String.
        return api.shareCode(AuthModel.get().getCurrentUid())
                .compose(RxHelper.handleSchedulers())
                .compose(RxHelper.handleBeanData());
    }

    /**
     * Retrofit endpoints. Paths that start with a slash resolve from the host root of the base
     * URL; paths without one resolve against the base URL's own path, following Retrofit's usual
     * rules.
     */
    private interface Api {

        /**
         * 更新用户信息
         */
        @FormUrlEncoded
        @POST("user/v2/update")
        Single<UserResult> updateUserInfo(@Field("ticket") String ticket, @Field("uid") String uid, @Field("birth") String birth, @Field("nick") String nickname, @Field("avatar") String avatar, @Field("gender") String gender, @Field("shareChannel") String shareChannel, @Field("shareUid") String shareUid, @Field("roomUid") String roomUid, @Field("signture") String signture, @Field("userVoice") String userVoice, @Field("voiceDura") String voiceDura, @Field("region") String region, @Field("userDesc") String userDesc, @Field("shareCode") String shareCode);

        /**
         * Shared by the current-user, other-user and post-update reloads, so any change to its
         * response affects all of them.
         */
        @GET("/user/get")
        Single<UserResult> requestUserInfo(@Query("uid") String uid);

        /**
         * 搜索用户
         */
        @GET("/search/user")
        Single<UserResult> searchUserInfo(@Query("key") String nick, @Query("pageSize") String pageSize, @Query("pageNo") String pageNo);


        /**
         * 获取多个用户的信息
         */
        @GET("/user/list")
        Single<UserListResult> getUserInfoListUrl(@Query("uids") String uids);

        /**
         * 获取用户的礼物墙信息
         */
        @GET("/giftwall/get")
        Single<GiftWallListResult> giftWall(@Query("uid") String uid, @Query("orderType") String ordertype);

        /**
         * 给用户相册添加照片
         */
        @POST("/photo/upload")
        Single<ServiceResult> addPhoto(@Query("ticket") String ticket, @Query("photoStr") String photo, @Query("uid") String uid);


        /**
         * 删除用户相册中的照片
         */
        @POST("/photo/delPhoto")
        Single<ServiceResult> deletePhoto(@Query("ticket") String ticket, @Query("uid") String uid, @Query("pid") String pid);


        /**
         * 获取新用户列表
         */
        @GET("user/list/new")
        Single<ServiceResult<List<NewUserInfo>>> getNerUserList(@Query("page") int page, @Query("pageSize") int pageSize);

        /**
         * 加载推荐房间
         */
        @GET("/user/recommend/room")
        Single<ServiceResult<UserRecommendRoomInfo>> loadRecommendRoom(@Query("uid") String uid);

        /**
         * 修改支付密码
         */
        @POST("user/paymentPasswd/modify")
        Single<ServiceResult<String>> resetPayPwd(@Query("uid") String uid, @Query("oldPasswd") String oldPwd, @Query("newPasswd") String newPwd, @Query("ticket") String ticket);

        /**
         * 设置支付密码
         */
        @POST("user/paymentPasswd/reset")
        Single<ServiceResult<String>> setPayPwd(@Query("uid") String uid, @Query("newPasswd") String newPwd, @Query("ticket") String ticket);

        /**
         * Unlike the other endpoints, the uid is sent as a long, not as a string.
         */
        @GET("user/shareCode")
        Single<ServiceResult<String>> shareCode(@Query("uid") long uid);
    }
}
