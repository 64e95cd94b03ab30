/*
 * Keeps the signed-in user's own family in memory and wraps the family server endpoints as RxJava
 * Singles. One shared instance is built on the first Instance() call. Its constructor creates the
 * Retrofit Api and subscribes to login, logout and FamilyMineEvent notifications, which re-sync or
 * clear the cached family. Most request methods read the current uid from AuthModel first and stop
 * early without one. Sync, edits, exit and bill summary write myFamily inside their flatMap steps
 * and announce it through FamilyUpdateEvent, so the cache changes only once a caller subscribes.
 */
package com.dratavan.xchat_android_core.family.model;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.family.bean.FamilyCustomServiceInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyGameInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyPlazaInfo;
import com.dratavan.xchat_android_core.family.bean.FindBannerInfo;
import com.dratavan.xchat_android_core.family.bean.response.RespFamilyGameList;
import com.dratavan.xchat_android_core.family.bean.response.RespFamilyRankList;
import com.dratavan.xchat_android_core.family.bean.response.familyPlaza.RespFamily;
import com.dratavan.xchat_android_core.family.bean.response.memberList.RespFamilymember;
import com.dratavan.xchat_android_core.family.bean.response.moneyManagement.FamilyMoneyManagementInfo;
import com.dratavan.xchat_android_core.family.bean.response.moneyManagement.TradeMoneyRecord;
import com.dratavan.xchat_android_core.family.event.FamilyCurrencyUpdateEvent;
import com.dratavan.xchat_android_core.family.event.FamilyMineEvent;
import com.dratavan.xchat_android_core.family.event.FamilyUpdateEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.rxbus.RxBus2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The request methods return cold Singles, so no request is sent and no cache write happens until
 * something subscribes.
 */
public class FamilyModel extends BaseModel implements IFamilyModel {

    /**
     * The JVM initializes SingletonHolder, and so runs the private constructor, only on first
     * access, and class initialization is thread-safe. That gives exactly one FamilyModel without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static FamilyModel instance = new FamilyModel();
    }

    /**
     * Returns the shared instance typed as the interface. The first call is what registers the
     * EventBus and RxBus2 listeners, so login events posted before that call never reach this
     * model.
     */
    public static IFamilyModel Instance() {
        return SingletonHolder.instance;
    }

    /**
     * Holds the RxBus2 FamilyMineEvent subscription created in registerFamilyEvent, which runs
     * once from the constructor.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Retrofit proxy for the endpoints declared in Api, built once in the constructor and shared
     * by every request method.
     */
    private final Api api;

    /**
     * Cached family of the current user. It is null after logout, after exitFamily, or when a sync
     * finds no family id. Writers are setMyFamily and sameAsMyFamily, plus the in-place field
     * edits in modifyFamilyInfo and loadFamilyBillSummary.
     */
    @Nullable
    private FamilyInfo myFamily;
    /**
     * Cached customer-service info. Once a request has filled it, loadFamilyCustomServiceInfo
     * returns it without a new request, and onLogoutEvent does not reset it.
     */
    private FamilyCustomServiceInfo customServiceInfo;

    @Override
    @Nullable
    public FamilyInfo getMyFamily() {
        return myFamily;
    }

    /**
     * Cache replacements that listeners must hear about go through here, because this posts a
     * FamilyUpdateEvent carrying the new value. That includes null on logout or exit, and the same
     * object again after an in-place edit.
     */
    private void setMyFamily(FamilyInfo myFamily) {
        this.myFamily = myFamily;
        RxBus2.post(new FamilyUpdateEvent(this.myFamily));
    }

    /**
     * 判断该家族是否为自己的家族
     */
    private void sameAsMyFamily(FamilyInfo family) {
        // Replaces the cache in two cases: the family has the same id as the cached one, or its
        // enterStatus equals STATUS_IN_FAMILY. Unlike setMyFamily it posts no FamilyUpdateEvent.
        // Example: opening another family's page with a different id and any other status leaves
        // myFamily unchanged.
        if (family != null && ((this.myFamily != null && this.myFamily.getFamilyId().equals(family.getFamilyId()))
            || family.getEnterStatus() == FamilyInfo.STATUS_IN_FAMILY)) {
            this.myFamily = family;
        }
    }

    @Override
    @Nullable
    public FamilyCustomServiceInfo getCustomServiceInfo() {
        return customServiceInfo;
    }

    /**
     * Order matters here. api must exist before registration, because the event handlers and the
     * FamilyMineEvent consumer call syncMyFamilyFromServer, which uses it.
     */
    private FamilyModel() {
        api = RetrofitServiceCreator.create(Api.class);
        EventBus.getDefault().register(this);
        registerFamilyEvent();
    }

    /**
     * Runs on the main thread after login. It re-syncs the family and, only when nothing is cached
     * yet, fetches the customer-service info. Both results are discarded and failures are only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        Logger.i("FamilyModel", "用户登录成功后....");
        syncMyFamilyFromServer().subscribe(logRequestError());
        if (getCustomServiceInfo() == null) {
            loadFamilyCustomServiceInfo().subscribe(logRequestError());
        }
    }

    /**
     * Callback for fire-and-forget subscriptions. Single.subscribe with a BiConsumer hands errors
     * to it instead of to the global RxJava error handler, and this one logs them and ignores any
     * result.
     */
    private BiConsumer<Object, Throwable> logRequestError() {
        return new BiConsumer<Object, Throwable>() {
            @Override
            public void accept(Object result, Throwable throwable) throws Exception {
                if (throwable != null) {
                    Logger.e("获取家族信息出错了..");
                }
            }
        };
    }

    /**
     * Clears the cached family through setMyFamily, so listeners receive a FamilyUpdateEvent
     * holding null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        Logger.i("FamilyModel", "用户登出成功后....");
        setMyFamily(null);
    }

    private void registerFamilyEvent() {
        mCompositeDisposable = new CompositeDisposable();
        // Every FamilyMineEvent starts a full resync whose failure is only logged.
        RxBus2.subscribe(FamilyMineEvent.class, mCompositeDisposable, new Consumer<FamilyMineEvent>() {
            @Override
            public void accept(FamilyMineEvent familyMineEvent) throws Exception {
                syncMyFamilyFromServer().subscribe(logRequestError());
                // For type codes 11, 12, 9 and 10 the currency event is posted right away. It does
                // not wait for the resync started just above to finish.
                if (familyMineEvent.getType() == 11
                        || familyMineEvent.getType() == 12
                        || familyMineEvent.getType() == 9
                        || familyMineEvent.getType() == 10) {
                    RxBus2.post(new FamilyCurrencyUpdateEvent());
                }
            }
        });
    }

    @Override
    public Single<String> syncMyFamilyFromServer() {
        long uid = AuthModel.get().getCurrentUid();
        // Without a uid this resolves successfully with a message rather than an error, and
        // myFamily is left untouched.
        if (uid <= 0) return Single.just("没有UID");
        // Runs two requests in sequence. The first asks which family the uid belongs to. The
        // second loads that family's detail through loadFamilyHomeInfo, which also passes the
        // detail through sameAsMyFamily.
        return api.loadFamilyIdByUid(String.valueOf(uid))
                .compose(new BaseModel.Transformer<ServiceResult<FamilyInfo>>())
                .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<FamilyInfo>>() {
                    @Override
                    public SingleSource<FamilyInfo> apply(ServiceResult<FamilyInfo> result) throws Exception {
                        if (result.isSuccess()) {
                            FamilyInfo family = result.getData();
                            // A successful reply with no data becomes an empty FamilyInfo. The
                            // chain keeps going, and the next step checks the id of that object to
                            // decide whether to clear the cache.
                            return family == null ? Single.just(new FamilyInfo()) : loadFamilyHomeInfo(family.getFamilyId());
                        } else {
                            // A server-side failure ends the chain here, so neither setMyFamily
                            // call below runs and the cache keeps its old value.
                            return Single.error(new Throwable(result.getMessage()));
                        }
                    }
                })
                .flatMap(new Function<FamilyInfo, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(FamilyInfo family) throws Exception {
                        // The family id decides the outcome: a non-null id is stored and
                        // announced, and a null id clears the cache. Either way the Single emits
                        // the same fixed success message.
                        if (family.getFamilyId() != null) {
                            setMyFamily(family);
                        } else {
                            setMyFamily(null);
                        }
                        return Single.just("同步成功");
                    }
                });
    }

    @Override
    public Single<FamilyCustomServiceInfo> loadFamilyCustomServiceInfo() {
        // Cache hit: returns at once, with no uid check and no request.
        if (customServiceInfo != null) {
            return Single.just(customServiceInfo);
        }

        long uid = AuthModel.get().getCurrentUid();
        // Without a uid this one fails, unlike syncMyFamilyFromServer, which resolves with a
        // message in that case.
        if (uid <= 0) {
            return Single.error(new Throwable("找不到uid"));
        }

        // Uses RxHelper.handleSchedulers instead of BaseModel.Transformer. The payload is stored
        // only on a successful reply, so after a failure the field stays null and the next call
        // asks the server again.
        return api.loadFamilyCustomServiceInfo(String.valueOf(uid))
                .compose(RxHelper.<ServiceResult<FamilyCustomServiceInfo>>handleSchedulers())
                .flatMap(new Function<ServiceResult<FamilyCustomServiceInfo>, SingleSource<FamilyCustomServiceInfo>>() {
                    @Override
                    public SingleSource<FamilyCustomServiceInfo> apply(ServiceResult<FamilyCustomServiceInfo> result) throws Exception {
                        if (result.isSuccess()) {
                            customServiceInfo = result.getData();
                            return Single.just(customServiceInfo);
                        }
                        return Single.error(new Throwable(result.getMessage()));
                    }
                });
    }

    @Override
    public Single<FamilyInfo> refreshFamilyCurrencyAmount() {
        // The summary value itself is discarded. What matters is the side effect in
        // loadFamilyBillSummary, which writes totalAmount into myFamily and posts
        // FamilyUpdateEvent before this step emits the cached family. With no cached family the
        // summary still loads, but this Single fails.
        return loadFamilyBillSummary().flatMap(new Function<FamilyMoneyManagementInfo, SingleSource<FamilyInfo>>() {

            @Override
            public SingleSource<FamilyInfo> apply(FamilyMoneyManagementInfo familyMoneyManagementInfo) throws Exception {
                if (myFamily != null) {
                    return Single.just(myFamily);
                } else {
                    return Single.error(new Throwable("没有家族."));
                }
            }
        });
    }

    @Override
    public Single<String> exitFamily() {
        // A cached family is required, because the family id sent to the server is read from it.
        if (myFamily == null) return Single.error(new Throwable("没加入家族中..."));

        final long uid = AuthModel.get().getCurrentUid();
        if (uid == 0) return Single.error(new Throwable("没有uid"));

        // The family id and uid go out as query parameters on a POST; see the note on Api.
        return api.exitFamily(myFamily.getFamilyId(), String.valueOf(uid))
                .compose(new BaseModel.Transformer<ServiceResult<String>>())
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> stringServiceResult) throws Exception {
                        if (stringServiceResult.isSuccess()) {
                            // The cache is cleared and announced before the user-info fetch
                            // starts, so listeners see null even if that fetch later fails.
                            setMyFamily(null);
                            // Fire-and-forget fetch of the user's info whose returned UserInfo
                            // gets its familyId set to "0". The Single below emits without waiting
                            // for it, and a failure is only logged.
                            UserModel.get()
                                    .getUserInfo(uid, false)
                                    .subscribe(new BiConsumer<UserInfo, Throwable>() {
                                        @Override
                                        public void accept(UserInfo userInfo, Throwable throwable) throws Exception {
                                            if (throwable != null) {
                                                Logger.e("获取用户信息出错了..");
                                            } else {
                                                userInfo.setFamilyId("0");
                                            }
                                        }
                                    });

                            return Single.just("已退出家族");
                        } else {
                            return Single.error(new Throwable(stringServiceResult.getMessage()));
                        }
                    }
                });
    }

    @Override
    public Single<FamilyPlazaInfo> loadFamilyPlaza() {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("找不到uid"));
        }
        // handleBeanData turns the ServiceResult into its payload type, and BaseModel.Transformer
        // is applied afterwards to that payload.
        return api.loadFamilyPlaza(String.valueOf(uid))
                .compose(RxHelper.<FamilyPlazaInfo>handleBeanData())
                .compose(new BaseModel.Transformer<FamilyPlazaInfo>());
    }

    @Override
    public Single<List<FindBannerInfo>> loadFamilyBanner() {
        // Needs no uid; the banner list is requested the same way for every user.
        return api.loadFamilyBanner()
                .compose(RxHelper.<List<FindBannerInfo>>handleBeanData())
                .compose(new BaseModel.Transformer<List<FindBannerInfo>>());
    }

    @Override
    public Single<RespFamily> searchFamilyInfos(String familyName, int page) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) return Single.error(new Throwable("没有uid"));

        // Page size is fixed at 20, and both numbers are sent as strings. Success is checked by
        // hand before BaseModel.Transformer is applied, the reverse of the order in
        // syncMyFamilyFromServer.
        return api.searchFamilyInfos(String.valueOf(uid), familyName, String.valueOf(page), String.valueOf(20))
            .flatMap(new Function<ServiceResult<RespFamily>, SingleSource<RespFamily>>() {
                @Override
                public SingleSource<RespFamily> apply(ServiceResult<RespFamily> familyServiceResult) throws Exception {
                    if (familyServiceResult.isSuccess()) {
                        return Single.just(familyServiceResult.getData());
                    } else {
                        return Single.error(new Throwable(familyServiceResult.getMessage()));
                    }
                }
            })
            .compose(new BaseModel.Transformer<RespFamily>());
    }

    @Override
    public Single<RespFamily> loadFamilyInfoList(int page) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) return Single.error(new Throwable("没有uid"));

        // Uses the same fixed page size of 20 as searchFamilyInfos, but unwraps the reply with
        // handleBeanData instead of a manual isSuccess check.
        return api.loadFamilyInfoList(String.valueOf(uid), String.valueOf(page), String.valueOf(20))
            .compose(RxHelper.<RespFamily>handleBeanData())
            .compose(new BaseModel.Transformer<RespFamily>());
    }

    /**
     * 加载指定id的家族的信息
     */
    @Override
    public Single<FamilyInfo> loadFamilyHomeInfo(String cid) {
        // Any family id can be loaded, not only the user's own. sameAsMyFamily decides whether the
        // reply also replaces the cache, without posting an update event.
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Exception("获取不到用户信息"));
        }
        return api.loadFamilyHomeInfo(cid, String.valueOf(uid))
            .compose(new BaseModel.Transformer<ServiceResult<FamilyInfo>>())
            .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<FamilyInfo>>() {
                @Override
                public SingleSource<FamilyInfo> apply(ServiceResult<FamilyInfo> result) throws Exception {
                    if (result.isSuccess()) {
                        // The cache check runs before the data is emitted, so a subscriber reading
                        // getMyFamily in onSuccess already sees a matching family there.
                        sameAsMyFamily(result.getData());
                        return Single.just(result.getData());
                    }
                    return Single.error(new Exception(result.getMessage()));
                }
            });
    }

    @Override
    public Single<String> applyJoinFamily(String familyId, String content) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Exception("没有uid"));
        }
        // The family id comes from the caller, not from myFamily. The reply carries no data, only
        // a success flag and message.
        return api.applyJoinFamily(familyId, String.valueOf(uid), content)
                .compose(new BaseModel.Transformer<ServiceResult<Void>>())
                .flatMap(new Function<ServiceResult<Void>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<Void> result) throws Exception {
                        // On success the server's own message is emitted rather than a fixed text,
                        // so the caller can display it directly.
                        return result.isSuccess() ? Single.just(result.getMessage()) : Single.<String>error(new Exception(result.getMessage()));
                    }
                });
    }

    @Override
    public Single<String> kickOutFamily(String targetUid) {
        // The uid is boxed as a Long here, and the comparison below unboxes it. Only the caller's
        // uid and the target are sent, with no family id.
        Long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) return Single.error(new Throwable("没找到uid"));

        return api.kickOutFamily(String.valueOf(uid), targetUid)
            .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                @Override
                public SingleSource<String> apply(ServiceResult<String> stringServiceResult) throws Exception {
                    if (stringServiceResult.isSuccess()) {
                        return Single.just("踢出成功");
                    } else {
                        return Single.error(new Throwable(stringServiceResult.getMessage()));
                    }
                }
            })
            .compose(new BaseModel.Transformer<String>());
    }

    @Override
    public Single<String> modifyFamilyInfo(final String familyId, final String familyName, final String inputfile, final String verifyType) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) return Single.error(new Throwable("获取不到 uid"));

        // Passes each argument through as a query value, including empty ones. The reply is
        // expected to carry the family as the server now stores it.
        return api.modifyFamilyInfo(String.valueOf(uid), familyId, familyName, inputfile, verifyType)
                .compose(new BaseModel.Transformer<ServiceResult<FamilyInfo>>())
                .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<FamilyInfo> familyInfoServiceResult) throws Exception {
                        if (familyInfoServiceResult.isSuccess()) {
                            // An empty argument means leave that field alone: each of verifyType,
                            // familyName and inputfile is copied from the server reply into
                            // myFamily only when the caller passed a non-empty value. Example:
                            // passing only a new name updates familyName and keeps the cached icon
                            // and verify type.
                            if (!TextUtils.isEmpty(verifyType)) {
                                myFamily.setVerifyType(familyInfoServiceResult.getData().getVerifyType());
                            }
                            if (!TextUtils.isEmpty(familyName)) {
                                myFamily.setFamilyName(familyInfoServiceResult.getData().getFamilyName());
                            }
                            if (!TextUtils.isEmpty(inputfile)) {
                                myFamily.setFamilyIcon(familyInfoServiceResult.getData().getFamilyIcon());
                            }
                            // Passing the same, just-edited object back is what posts
                            // FamilyUpdateEvent for the in-place changes.
                            setMyFamily(myFamily);
                            return Single.just("修改成功");
                        } else {
                            return Single.error(new Throwable(familyInfoServiceResult.getMessage()));
                        }
                    }
                });
    }

    @Override
    public Single<FamilyMoneyManagementInfo> loadFamilyBillSummary() {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) return Single.error(new Throwable("找不到uid"));
        // The current uid is sent under the key targetUid, so the summary is always for the
        // signed-in user.
        return api.loadFamilyBillSummary(String.valueOf(uid))
            .compose(new BaseModel.Transformer<ServiceResult<FamilyMoneyManagementInfo>>())
            .flatMap(new Function<ServiceResult<FamilyMoneyManagementInfo>, SingleSource<FamilyMoneyManagementInfo>>() {
                @Override
                public SingleSource<FamilyMoneyManagementInfo> apply(ServiceResult<FamilyMoneyManagementInfo> result) throws Exception {
                    if (result.isSuccess()) {
                        FamilyMoneyManagementInfo info = result.getData();
                        // The summary is returned even with no cached family. Only when there is
                        // one is its familyMoney overwritten with totalAmount and announced.
                        if (myFamily != null) {
                            myFamily.setFamilyMoney(info.getTotalAmount());
                            setMyFamily(myFamily);
                        }
                        return Single.just(info);
                    }
                    return Single.error(new Throwable(result.getMessage()));
                }
            });
    }

    @Override
    public Single<RespFamilymember> loadFamilyMemberList(String familyId, String page, String pageSize) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) return Single.error(new Throwable("找不到uid"));

        // page and pageSize pass through unchanged as strings. The family id is the caller's, not
        // read from myFamily.
        return api.loadFamilyMemberList(String.valueOf(uid), familyId, page, pageSize)
            .compose(RxHelper.<RespFamilymember>handleBeanData())
            .compose(new BaseModel.Transformer<RespFamilymember>());
    }

    @Override
    public Single<RespFamilymember> searchFamilyMemberList(String familyId, String page, String pageSize, String key) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("找不到uid"));
        }

        // Same request as loadFamilyMemberList plus a search key, unwrapped the same way.
        return api.searchFamilyMemberList(String.valueOf(uid), familyId, page, pageSize, key)
            .compose(RxHelper.<RespFamilymember>handleBeanData())
            .compose(new BaseModel.Transformer<RespFamilymember>());
    }

    @Override
    public Single<String> joinFamilyGroup(String chatId, String message) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) return Single.error(new Exception("没有uid"));

        // Success emits a fixed message; the server's message is used only for errors.
        return api.joinFamilyGroup(chatId, String.valueOf(uid), message)
            .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                @Override
                public SingleSource<String> apply(ServiceResult<String> stringServiceResult) throws Exception {
                    return stringServiceResult.isSuccess() ? Single.just("加入群聊成功") : Single.<String>error(new Throwable(stringServiceResult.getMessage()));
                }
            })
        .compose(new BaseModel.Transformer<String>());
    }

    @Override
    public Single<String> transferCurrency(String targetUid, double amount) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) return Single.error(new Exception("没有uid"));

        // The amount is sent as a double query value. FamilyCurrencyUpdateEvent is posted only
        // after a successful reply, and unlike contributeCurrency the server's message is what
        // gets emitted.
        return api.transferCurrency(String.valueOf(uid), targetUid, amount)
                .compose(new BaseModel.Transformer<ServiceResult<String>>())
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            // Posted before the Single emits, so currency listeners may start
                            // reloading before the caller's onSuccess runs.
                            RxBus2.post(new FamilyCurrencyUpdateEvent());
                            return Single.just(res.getMessage());
                        } else {
                            return Single.error(new Throwable(res.getMessage()));
                        }
                    }
                });
    }

    @Override
    public Single<String> contributeCurrency(double amount) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) return Single.error(new Throwable("找不到uid"));
        // Posts the same currency event as transferCurrency on success, but emits a fixed message
        // instead of the server's.
        return api.contributeCurrency(String.valueOf(uid), amount)
                .compose(new BaseModel.Transformer<ServiceResult<String>>())
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> res) throws Exception {
                        if (res.isSuccess()) {
                            RxBus2.post(new FamilyCurrencyUpdateEvent());
                            return Single.just("贡献成功!");
                        } else {
                            return Single.error(new Throwable(res.getMessage()));
                        }
                    }
                });
    }

    @Override
    public Single<RespFamilymember> getNotInTeamMember(String tid, String key, int start, int limit) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) return Single.error(new Throwable("找不到uid"));

        // start and limit go out under the query keys page and pageSize; see the matching Api
        // method.
        return api.getNotInTeamMember(String.valueOf(uid), tid, key, start, limit)
                .compose(RxHelper.<RespFamilymember>handleBeanData())
                .compose(new BaseModel.Transformer<RespFamilymember>());
    }

    @Override
    public Single<String> inviteIntoFamily(String targetUid) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) return Single.error(new Exception("没有uid"));
        // Emits the server's message on success, as applyJoinFamily does.
        return api.inviteIntoFamily(String.valueOf(uid), targetUid)
                .compose(new BaseModel.Transformer<ServiceResult<Void>>())
                .flatMap(new Function<ServiceResult<Void>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<Void> voidServiceResult) throws Exception {
                        return voidServiceResult.isSuccess() ? Single.just(voidServiceResult.getMessage()) : Single.<String>error(new Throwable(voidServiceResult.getMessage()));
                    }
                });
    }

    /**
     * Skips the AuthModel uid lookup and sends the uid passed in. It returns the raw ServiceResult
     * without a success check, so callers must inspect isSuccess themselves.
     */
    public Single<ServiceResult<Void>> inviteIntoFamilyAccept(String mineUid, String inviteId, int operate) {
        return api.inviteIntoFamilyAccept(mineUid, inviteId, operate).compose(new BaseModel.Transformer<ServiceResult<Void>>());
    }

    /**
     * 查询公会简易信息
     *
     * @param familyId 公会id
     */
    @Override
    public Single<FamilyInfo> loadFamilySimpleInfo(String familyId) {
        // No uid is needed. After unwrapping, this applies handleSchedulers rather than
        // BaseModel.Transformer.
        return api.loadFamilySimpleInfo(familyId).compose(RxHelper.<FamilyInfo>handleBeanData()).compose(RxHelper.<FamilyInfo>handleSchedulers());
    }

    /**
     * 通过UID获取家族信息
     */
    private Single<FamilyInfo> loadFamilyIdByUid(String targetId) {
        // Uses the same endpoint as the first step of syncMyFamilyFromServer, but for any uid. It
        // unwraps straight to the FamilyInfo payload and never touches the cache.
        return api.loadFamilyIdByUid(targetId)
                .compose(RxHelper.<FamilyInfo>handleBeanData())
                .compose(new BaseModel.Transformer<FamilyInfo>());
    }

    @Override
    public Single<List<FamilyGameInfo>> loadFamilyGameList(String familyId, int page, int pageSize) {
        long uid = AuthModel.get().getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("没有uid"));
        }

        // page and pageSize are sent as ints here. The wrapper response is reduced to its list of
        // games.
        return api.loadFamilyGameList(String.valueOf(uid), familyId, page, pageSize)
                .compose(RxHelper.<RespFamilyGameList>handleBeanData())
                .compose(new BaseModel.Transformer<RespFamilyGameList>())
                .flatMap(new Function<RespFamilyGameList, SingleSource<List<FamilyGameInfo>>>() {
                    @Override
                    public SingleSource<List<FamilyGameInfo>> apply(RespFamilyGameList respFamilyGameList) throws Exception {
                        // Emits whatever getGames returns; this step adds no empty-list or null
                        // handling.
                        return Single.just(respFamilyGameList.getGames());
                    }
                });
    }

    @Override
    public Single<TradeMoneyRecord> loadFamilyMemberBillRecordList(String targetUid, String page, String pageSize, String time) {
        // No uid check. Records are selected by targetUid, and the time filter is passed through
        // exactly as given.
        return api.loadFamilyMemberBillRecordList(targetUid, page, pageSize, time)
                .compose(RxHelper.<TradeMoneyRecord>handleBeanData())
                .compose(new BaseModel.Transformer<TradeMoneyRecord>());
    }

    @Override
    public Single<RespFamilyRankList> loadFamilyRankingList(int type, String page, String pageSize) {
        // Needs no uid; type, page and pageSize are passed through unchanged.
        return api.loadFamilyRankingList(type, page, pageSize)
                .compose(RxHelper.<RespFamilyRankList>handleBeanData())
                .compose(new BaseModel.Transformer<RespFamilyRankList>());
    }

    private interface Api {

        /**
         * 申请加入家族
         * @param familyId 家族Id
         * @param uid      申请人Id
         * @param content  申请内容
         */
        @FormUrlEncoded
        @POST("/family/apply")
        Single<ServiceResult<Void>> applyJoinFamily(@Field("familyId") String familyId, @Field("uid") String uid, @Field("content") String content);

        /**
         * 赠送家族币
         * @param targetUid 被赠送人Id
         * @param amount    赠送数目
         */
        @POST("/family/money/trade")
        Single<ServiceResult<String>> transferCurrency(@Query("uid") String uid, @Query("targetUid") String targetUid, @Query("amount") double amount);

        /**
         * 退出家族
         */
        @POST("family/quit")
        Single<ServiceResult<String>> exitFamily(@Query("familyId") String familyId, @Query("uid") String uid);

        /**
         * 获取家族成员列表
         * @param uid  用户Id
         * @param familyId 家族Id
         * @param page 页码
         * @param pageSizw 大小
         */
        @GET("/family/allFamilymembers")
        Single<ServiceResult<RespFamilymember>> loadFamilyMemberList(@Query("uid") String uid, @Query("familyId") String familyId, @Query("page") String page, @Query("pageSize") String pageSizw);

        /**
         * 搜索家族成员列表
         * @param uid  用户Id
         * @param familyId 家族Id
         * @param page 页码
         * @param pageSizw 大小
         * @param key 搜索关键字-用户名称
         */
        @GET("/family/familymember")
        Single<ServiceResult<RespFamilymember>> searchFamilyMemberList(@Query("uid") String uid, @Query("familyId") String familyId, @Query("page") String page, @Query("pageSize") String pageSizw, @Query("key") String key);

        /**
         * 根据用户id获取家族Id
         */
        @GET("/family/userFamily")
        Single<ServiceResult<FamilyInfo>> loadFamilyIdByUid(@Query("uid") String uid);

        /**
         * 加载家族中心信息
         * @param uid 查询者Id
         */
        @GET("/family/square")
        Single<ServiceResult<FamilyPlazaInfo>> loadFamilyPlaza(@Query("uid") String uid);

        /**
         * 发现页滚动横幅
         */
        @GET("/family/v3/banner")
        Single<ServiceResult<List<FindBannerInfo>>> loadFamilyBanner();

        /**
         * 加载家族列表
         */
        @GET("/family/list")
        Single<ServiceResult<RespFamily>> loadFamilyInfoList(@Query("uid") String uid,@Query("page") String page, @Query("pageSize") String pageSize);


        /**
         * 搜索家族列表
         */
        @GET("/family/family/search")
        Single<ServiceResult<RespFamily>> searchFamilyInfos(@Query("uid") String uid, @Query("key") String key,@Query("page") String page, @Query("pageSize") String pageSize);

        /**
         * 进入家族首页
         * @param familyId 家族Id
         * @param uid       查看的Uid
         */
        @GET("/family/detail")
        Single<ServiceResult<FamilyInfo>> loadFamilyHomeInfo(@Query("familyId") String familyId, @Query("uid") String uid);

        /**
         * 我的家族踢出成员
         * @param uid   执行者uid
         * @param targetUid  目标的Uid
         */
        @POST("/family/kick")
        Single<ServiceResult<String>> kickOutFamily(@Query("uid") String uid, @Query("targetId") String targetUid);

        /**
         * 接口编辑公会家族
         * @param uid 用户id
         * @param familyId 家族Id
         * @param familyName   要修改的公会名称
         * @param familyIcon   要修改的公会图标
         */
        @POST("/family/modify")
        Single<ServiceResult<FamilyInfo>> modifyFamilyInfo(@Query("uid") String uid, @Query("familyId") String familyId, @Query("familyName") String familyName, @Query("inputfile") String familyIcon, @Query("verifyType") String verifyType);

        /**
         * 获取我的家族资金统计
         * @param uid 用户Id
         */
        @GET("/family/money/summary")
        Single<ServiceResult<FamilyMoneyManagementInfo>> loadFamilyBillSummary(@Query("targetUid") String uid);

        /**
         * 家族中心自定义客服
         */
        @GET("/family/customservice")
        Single<ServiceResult<FamilyCustomServiceInfo>> loadFamilyCustomServiceInfo(@Query("uid") String uid);

        /**
         * 加入群聊
         * @param chatId 群聊chatId
         * @param uid    用户Id
         */
        @POST("/family/group/member/join")
        Single<ServiceResult<String>> joinFamilyGroup(@Query("chatId") String chatId, @Query("uid") String uid, @Query("message") String message);

        /**
         *通过个人Id 查看贡献的家族币列表
         */
        @GET("/family/member/money/record")
        Single<ServiceResult<TradeMoneyRecord>> loadFamilyMemberBillRecordList(@Query("targetUid") String targetUid, @Query("page") String page, @Query("pageSize") String pageSize, @Query("time") String time);

        /**
         * 提供家族币
         */
        @POST("/family/money/donate")
        Single<ServiceResult<String>> contributeCurrency(@Query("uid") String uid, @Query("amount") double amount);

        /**
         * The Java names start and limit map to the query keys page and pageSize.
         */
        @GET("/family/disJoin")
        Single<ServiceResult<RespFamilymember>> getNotInTeamMember(@Query("uid") String uid, @Query("tid") String tid, @Query("key") String key, @Query("page") int start, @Query("pageSize") int limit);

        /**
         * otherUid is sent under the key targetId, the same key kickOutFamily uses.
         */
        @POST("/family/invite")
        Single<ServiceResult<Void>> inviteIntoFamily(@Query("uid") String uid, @Query("targetId") String otherUid);

        /**
         * operate is sent under the query key type, alongside the invitation id.
         */
        @POST("/family/invitation/accept")
        Single<ServiceResult<Void>> inviteIntoFamilyAccept(@Query("uid") String mineUid, @Query("inviteId") String inviteId, @Query("type") int operate);

        /**
         * 查询公会简易信息
         * @param familyId 公会id
         */
        @GET("/family/familyInfo")
        Single<ServiceResult<FamilyInfo>> loadFamilySimpleInfo(@Query("familyId") String familyId);

        /**
         * Paging values are ints here, while most other list endpoints in this interface take
         * strings.
         */
        @GET("/family/game/list")
        Single<ServiceResult<RespFamilyGameList>> loadFamilyGameList(@Query("uid") String uid, @Query("familyId") String familyId, @Query("page") int page, @Query("pageSize") int pageSize);

        /**
         * 获取家族排行
         */
        @GET("/family/charm/rank")
        Single<ServiceResult<RespFamilyRankList>> loadFamilyRankingList(@Query("type") int type, @Query("page") String page, @Query("pageSize") String pageSize);
    }

}
