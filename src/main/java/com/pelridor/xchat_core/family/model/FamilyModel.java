/*
 * Keeps the logged-in user's family state in one shared instance and exposes the family backend
 * endpoints as RxJava Singles. The constructor builds the Retrofit proxy for Api, registers the
 * instance with CoreManager so the annotated onLogin and onLogout receive auth callbacks, and
 * subscribes to FamilyMineEvent on RxBus. Login and each FamilyMineEvent run updateMyFamily, which
 * chains a user-to-family lookup with a family detail request and stores the joined family through
 * setMyFamily, which broadcasts FamilyUpdateEvent. The cached fields myFamily, otherFamily and
 * customServiceInfo are shared by the setters, the response callbacks and
 * refreshFamilyCurrencyAmount; logout clears myFamily. Most of the remaining public methods pass
 * one Api call through Transformer and return it unchanged.
 */
package com.pelridor.xchat_core.family.model;

import com.orhanobut.logger.f;
import com.pelridor.erban.libcommon.net.api.ApiFactory;
import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.xchat_core.auth.AccountInfo;
import com.pelridor.xchat_core.auth.IAuthClient;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.FamilyCustomServiceInfo;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.bean.FamilyPlazaInfo;
import com.pelridor.xchat_core.family.bean.response.RespFamilyGameList;
import com.pelridor.xchat_core.family.bean.response.RespFamilyRankList;
import com.pelridor.xchat_core.family.bean.response.familyPlaza.RespFamily;
import com.pelridor.xchat_core.family.bean.response.memberList.RespFamilymember;
import com.pelridor.xchat_core.family.bean.response.moneyManagement.FamilyMoneyManagementInfo;
import com.pelridor.xchat_core.family.bean.response.moneyManagement.TradeMoneyRecord;
import com.pelridor.xchat_core.family.event.FamilyCurrencyUpdateEvent;
import com.pelridor.xchat_core.family.event.FamilyMineEvent;
import com.pelridor.xchat_core.family.event.FamilyUpdateEvent;
import com.pelridor.xchat_core.manager.BaseMvpModel;
import com.pelridor.xchat_core.utils.SharedPreferenceUtils;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * <p> 家族相关model </p>
 */
public class FamilyModel extends BaseMvpModel {
    /**
     * Preference key for the first-visit flag; isFirstInFamily reads it and setFirstInFamily
     * writes it.
     */
    private final String share_pref_is_first_in_family = "share_pref_is_first_in_family";
    /**
     * Created once in the constructor; every request method in this class goes through this proxy.
     */
    private final Api api;

    /**
     * While non-null, loadFamilyCustomServiceInfo() returns it without a request; it is written by
     * the setter, by that method's flatMap and by the doOnSuccess in the String overload.
     */
    private FamilyCustomServiceInfo customServiceInfo;
    /**
     * The family the current user has joined, or null when there is none or after logout;
     * setMyFamily replaces it with an event, setOtherFamily may replace it without one.
     */
    private FamilyInfo myFamily;
    /**
     * The family currently being viewed, as set by setOtherFamily; it may be the same object as
     * myFamily.
     */
    private FamilyInfo otherFamily;
    /**
     * Holds the FamilyMineEvent subscription made in registerFamilyEvent for the lifetime of the
     * singleton.
     */
    private CompositeDisposable mCompositeDisposable;


    /**
     * api is assigned before registerFamilyEvent because a FamilyMineEvent handled after
     * subscribing runs updateMyFamily, which needs api.
     */
    private FamilyModel() {
        api = ApiFactory.create(Api.class);

        CoreManager.addClient(this);
        registerFamilyEvent();
    }

    /**
     * Holder idiom: the JVM initializes this class, and so runs the constructor, once, on the
     * first Instance() call, even when several threads call it at the same moment.
     */
    private static class SingletonHolder {
        private static FamilyModel instance = new FamilyModel();
    }

    /**
     * Every caller gets the same instance, so the cached family fields are shared app-wide.
     */
    public static FamilyModel Instance() {
        return FamilyModel.SingletonHolder.instance;
    }

    public FamilyInfo getMyFamily() {
        return myFamily;
    }

    /**
     * Posts FamilyUpdateEvent on every call, including with null on logout or when the user has no
     * family, so subscribers must accept a null payload.
     */
    public void setMyFamily(FamilyInfo myFamily) {
        this.myFamily = myFamily;
        RxBus.post(new FamilyUpdateEvent(this.myFamily));
    }

    public FamilyInfo getOtherFamily() {
        return otherFamily;
    }

    /**
     * 设置进入的家族
     */
    public void setOtherFamily(FamilyInfo otherFamily) {
        // The field is stored even when null; the early return only skips the myFamily sync below.
        this.otherFamily = otherFamily;

        if (otherFamily == null) return;

        // 进入的是自己的家族或已加入的家族时，同步更新myFamily
        if ((myFamily != null && myFamily.getFamilyId().equals(otherFamily.getFamilyId()))
                || otherFamily.getEnterStatus() == 1) {
            // Direct assignment, not setMyFamily, so no FamilyUpdateEvent is posted. Both fields
            // then point to one object. Example: with myFamily id "A", entering "A" replaces
            // myFamily whatever its enterStatus, and entering "B" replaces it only when B's
            // enterStatus is 1.
            myFamily = this.otherFamily;
        }
    }

    public FamilyCustomServiceInfo getCustomServiceInfo() {
        return customServiceInfo;
    }

    public void setCustomServiceInfo(FamilyCustomServiceInfo customServiceInfo) {
        this.customServiceInfo = customServiceInfo;
    }

    /**
     * 检测是否加入了家族
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo info) {
        f.c("FamilyModel", "用户登录成功后....");
        updateMyFamily();
        // The request is made only when nothing is cached, so a second login in the same process
        // reuses the info from the first.
        if (getCustomServiceInfo() == null) {
            loadFamilyCustomServiceInfo().b();
        }
    }

    /**
     * 监听用户登出
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        // setMyFamily(null) posts FamilyUpdateEvent with null so listeners drop the old family,
        // and the next updateMyFamily fetches it again.
        f.c("FamilyModel", "用户登出成功后....");

        // 清空家族信息，下次请求重新获取
        setMyFamily(null);
    }

    /**
     * 订阅家族模块相关事件
     */
    private void registerFamilyEvent() {
        // Runs once, from the constructor; the container collects the RxBus subscription created
        // just below.
        mCompositeDisposable = new CompositeDisposable();
        RxBus.subscribe(FamilyMineEvent.class, mCompositeDisposable, new Consumer<FamilyMineEvent>() {
            @Override
            public void accept(FamilyMineEvent familyMineEvent) throws Exception {
                // Every FamilyMineEvent, whatever its type, re-fetches the user's family from the
                // server.
                updateMyFamily();
                // Only types 11, 12, 9 and 10 also post FamilyCurrencyUpdateEvent; any other type
                // only triggers the refresh above.
                if (familyMineEvent.getType() == 11
                        || familyMineEvent.getType() == 12
                        || familyMineEvent.getType() == 9
                        || familyMineEvent.getType() == 10) {
                    RxBus.post(new FamilyCurrencyUpdateEvent());
                }
            }
        });
    }

    /**
     * 根据登录用户uid更新我的家族信息--我加入的家族信息更新
     */
    public void updateMyFamily() {
        // The uid is read when the method is called; zero or negative means no logged-in user, so
        // no request is made and myFamily keeps its value.
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) return;
        // The first request returns the user's family id, and the flatMap below turns it into a
        // second request for the full details.
        loadFamilyIdByUid(String.valueOf(uid)) // 根据uid获取家族id
                .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<FamilyInfo>>() {
                    @Override
                    public SingleSource<FamilyInfo> apply(final ServiceResult<FamilyInfo> serviceResult) throws Exception {
                        // A response that is not successful becomes an error carrying the server
                        // message, so onSuccess is skipped.
                        if (serviceResult.isSuccess()) {
                            FamilyInfo familyInfo = serviceResult.getData();
                            if (familyInfo == null) {
                                // No family: a fresh FamilyInfo is emitted in place of the detail
                                // request; onSuccess clears myFamily only if its familyId is null.
                                return Single.just(new FamilyInfo());
                            }
                            // The second request reuses the family id from the first response and
                            // the same uid.
                            return loadFamilyHomeInfo(familyInfo.getFamilyId(), String.valueOf(uid))// 根据uid和家族id获取家族详情信息
                                    .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<? extends FamilyInfo>>() {
                                        @Override
                                        public SingleSource<? extends FamilyInfo> apply(ServiceResult<FamilyInfo> serviceResult) throws Exception {
                                            if (serviceResult.isSuccess()) { // 获取家族信息成功
                                                return Single.just(serviceResult.getData());
                                            } else {
                                                // A failed detail response becomes an error too, so
                                                // a failure at either step reaches onError.
                                                return Single.error(new Throwable(serviceResult.getMessage()));
                                            }
                                        }
                                    });
                        } else {
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                })

                .subscribe(new SingleObserver<FamilyInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }


                    @Override
                    public void onSuccess(FamilyInfo familyInfo) {
                        // A null id comes from the placeholder emitted above, which means the user
                        // has no family, so the cache is cleared and the event is posted.
                        if (familyInfo.getFamilyId() == null) {
                            // 没有家族时清空myFamily
                            setMyFamily(null);
                        } else {
                            // Only enterStatus 1 stores the family. Any other status leaves
                            // myFamily unchanged, neither cleared nor replaced.
                            if (familyInfo.getEnterStatus() == 1) {
                                setMyFamily(familyInfo);
                            }
                        }
                    }

                    // Errors are dropped and myFamily keeps its previous value; the disposable
                    // from onSubscribe is not kept, so the request can't be cancelled from here.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                });
    }

    /**
     * Cache first: once customServiceInfo is set, this returns Single.just with it, and neither
     * the uid check nor a request happens.
     */
    public Single<FamilyCustomServiceInfo> loadFamilyCustomServiceInfo() {
        if (customServiceInfo != null) {
            return Single.just(customServiceInfo);
        }
        long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // With no logged-in user this returns an error without a request.
        if (currentUid <= 0) {
            return Single.error(new Throwable("找不到uid"));
        }
        // The overload's doOnSuccess has already written the field with whatever data came back
        // before this isSuccess check runs; on success the setter writes the same data again.
        return loadFamilyCustomServiceInfo(String.valueOf(currentUid))
                .flatMap(new Function<ServiceResult<FamilyCustomServiceInfo>, SingleSource<FamilyCustomServiceInfo>>() {
                    @Override
                    public SingleSource<FamilyCustomServiceInfo> apply(ServiceResult<FamilyCustomServiceInfo> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            setCustomServiceInfo(serviceResult.getData());
                            return Single.just(customServiceInfo);
                        } else {
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                });
    }

    /**
     * Defaults to true when nothing is stored; the cast requires the value under this key to be a
     * Boolean.
     */
    public boolean isFirstInFamily() {
        return (Boolean) SharedPreferenceUtils.get(share_pref_is_first_in_family, new Boolean(true));
    }

    public void setFirstInFamily(boolean firstInFamily) {
        SharedPreferenceUtils.put(share_pref_is_first_in_family, new Boolean(firstInFamily));
    }

    /**
     * Fetches the bill summary for the given uid and copies its total amount into the cached
     * myFamily in place, without posting FamilyUpdateEvent.
     */
    public Single<FamilyInfo> refreshFamilyCurrencyAmount(long uid) {
        Single<ServiceResult<FamilyMoneyManagementInfo>> single = loadFamilyBill(String.valueOf(uid));
        return single.flatMap(new Function<ServiceResult<FamilyMoneyManagementInfo>, SingleSource<FamilyInfo>>() {
            @Override
            public SingleSource<FamilyInfo> apply(ServiceResult<FamilyMoneyManagementInfo> serviceResult) throws Exception {
                if (serviceResult.isSuccess()) {
                    FamilyMoneyManagementInfo familyMoneyManagementInfo = serviceResult.getData();
                    // The check comes after the request, so even a successful response ends in an
                    // error when the user has no cached family.
                    if (myFamily == null) {
                        return Single.error(new Throwable("没有家族."));
                    }
                    // Mutates the shared object, so otherFamily shows the new amount too when
                    // setOtherFamily made both fields point to it.
                    myFamily.setFamilyMoney(familyMoneyManagementInfo.getTotalAmount());


                    // Instance() is this same object, so this emits the myFamily that was just
                    // updated.
                    return Single.just(FamilyModel.Instance().getMyFamily());

                } else {
                    return Single.error(new Throwable(serviceResult.getMessage()));
                }
            }
        });
    }

    /**
     * From here on, each method wraps one Api call with Transformer; only the String overload of
     * loadFamilyCustomServiceInfo also writes cached state.
     */
    public Single<ServiceResult<FamilyPlazaInfo>> loadFamilyPlaza(String uid) {
        return api.loadFamilyPlaza(uid)
                .compose(new Transformer<ServiceResult<FamilyPlazaInfo>>());
    }

    public Single<ServiceResult<FamilyCustomServiceInfo>> loadFamilyCustomServiceInfo(String uid) {
        return api.loadFamilyCustomServiceInfo(uid)
                .compose(new Transformer<ServiceResult<FamilyCustomServiceInfo>>())
                .doOnSuccess(new Consumer<ServiceResult<FamilyCustomServiceInfo>>() {
                    @Override
                    public void accept(ServiceResult<FamilyCustomServiceInfo> serviceResult) throws Exception {
                        // Runs for every response this Single emits, whether isSuccess is true or
                        // not, so the cache holds whatever getData returns, null included.
                        customServiceInfo = serviceResult.getData();
                    }
                });
    }

    public Single<ServiceResult<RespFamily>> searchFamilyInfos(String uid, String searchKey, int page) {
        // The page size is fixed at 10 and the page number is sent as a string; with page 2 the
        // query is page=2&pageSize=10.
        return api.searchFamilyInfos(uid, searchKey, String.valueOf(page), String.valueOf(10))
                .compose(new Transformer<ServiceResult<RespFamily>>());
    }

    public Single<ServiceResult<RespFamily>> loadFamilyInfoList(String uid, int page) {
        // Same fixed page size of 10 as searchFamilyInfos.
        return api.loadFamilyInfoList(uid, String.valueOf(page), String.valueOf(10))
                .compose(new Transformer<ServiceResult<RespFamily>>());
    }

    public Single<ServiceResult<FamilyInfo>> loadFamilyHomeInfo(String familyId, String uid) {
        // Also the second step of updateMyFamily, which passes the family id from the user lookup.
        return api.loadFamilyHomeInfo(familyId, uid)
                .compose(new Transformer<ServiceResult<FamilyInfo>>());
    }

    public Single<ServiceResult<Void>> applyJoinFamily(String familyId, String uid, String content) {
        return api.applyJoinFamily(familyId, uid, content)
                .compose(new Transformer<ServiceResult<Void>>());
    }

    public Single<ServiceResult<String>> applyExitFamily(String familyId, String uid) {
        // Goes to the quit endpoint, whose path is the only one without a leading slash.
        return api.exitFamily(familyId, uid)
                .compose(new Transformer<ServiceResult<String>>());
    }

    public Single<ServiceResult<String>> kickOutFamily(String targetUid, String memberUid) {
        // targetUid is sent as the query parameter uid and memberUid as targetId.
        return api.kickOutFamily(targetUid, memberUid)
                .compose(new Transformer<ServiceResult<String>>());
    }

    public Single<ServiceResult<FamilyInfo>> modifyFamilyInfo(String uid, String familyId, String familyName,
                                                         String inputfile, String verifyType) {
        // Every field, inputfile included, goes out as a URL query parameter, not a form or
        // multipart body.
        return api.modifyFamilyInfo(uid, familyId, familyName, inputfile, verifyType)
                .compose(new Transformer<ServiceResult<FamilyInfo>>());
    }

    public Single<ServiceResult<FamilyMoneyManagementInfo>> loadFamilyBill(String uid) {
        return api.loadFamilyBill(uid)
                .compose(new Transformer<ServiceResult<FamilyMoneyManagementInfo>>());
    }

    public Single<ServiceResult<RespFamilymember>> loadFamilyMemberList(String uid, String familyId, String page,
                                                                   String pageSize) {
        return api.loadFamilyMemberList(uid, familyId, page, pageSize)
                .compose(new Transformer<ServiceResult<RespFamilymember>>());
    }

    public Single<ServiceResult<RespFamilymember>> searchFamilyMemberList(String uid, String familyId, String page,
                                                                     String pageSize, String key) {
        return api.searchFamilyMemberList(uid, familyId, page, pageSize, key)
                .compose(new Transformer<ServiceResult<RespFamilymember>>());
    }

    public Single<ServiceResult<String>> joinFamilyGroup(String chatId, String uid, String message) {
        return api.joinFamilyGroup(chatId, uid, message)
                .compose(new Transformer<ServiceResult<String>>());
    }

    public Single<ServiceResult<String>> transferCurrency(String uid, String tid, double amount) {
        // tid is sent as targetUid; amount is written into the query string as a double.
        return api.transferCurrency(uid, tid, amount)
                .compose(new Transformer<ServiceResult<String>>());
    }

    public Single<ServiceResult<String>> contributeCurrency(String uid, double amount) {
        return api.contributeCurrency(uid, amount)
                .compose(new Transformer<ServiceResult<String>>());
    }

    public Single<ServiceResult<RespFamilymember>> getNotInTeamMember(String uid, String familyId, String searchKey, int page, int pageSize) {
        // familyId is sent under the query name tid, and page and pageSize as ints rather than
        // strings.
        return api.getNotInTeamMember(uid, familyId, searchKey, page, pageSize)
                .compose(new Transformer<ServiceResult<RespFamilymember>>());

    }

    public Single<ServiceResult<Void>> inviteIntoFamily(String uid, String targetId) {
        // targetId is sent as the query parameter targetId.
        return api.inviteIntoFamily(uid, targetId)
                .compose(new Transformer<ServiceResult<Void>>());
    }

    public Single<ServiceResult<Void>> inviteIntoFamilyAccept(String uid, String inviteId, int status) {
        // status is sent under the query name type.
        return api.inviteIntoFamilyAccept(uid, inviteId, status)
                .compose(new Transformer<ServiceResult<Void>>());
    }

    public Single<ServiceResult<FamilyInfo>> loadFamilySimpleInfo(String familyId) {
        // Needs only a family id, unlike loadFamilyHomeInfo, which also sends the uid.
        return api.loadFamilySimpleInfo(familyId)
                .compose(new Transformer<ServiceResult<FamilyInfo>>());
    }

    private Single<ServiceResult<FamilyInfo>> loadFamilyIdByUid(String uid) {
        // Private; its only caller is updateMyFamily, which reads just the family id from the
        // result.
        return api.loadFamilyIdByUid(uid)
                .compose(new Transformer<ServiceResult<FamilyInfo>>());
    }

    public Single<ServiceResult<RespFamilyGameList>> loadFamilyGameList(String uid, String familyId, int page, int pageSize) {
        return api.loadFamilyGameList(uid, familyId, page, pageSize)
                .compose(new Transformer<ServiceResult<RespFamilyGameList>>());
    }

    public Single<ServiceResult<TradeMoneyRecord>> loadFamilyMemberBillRecordList(String uid, String page, String pageSize, String time) {
        // page, pageSize and time pass straight through as strings, with no default filled in
        // here.
        return api.loadFamilyMemberBillRecordList(uid, page, pageSize, time)
                .compose(new Transformer<ServiceResult<TradeMoneyRecord>>());
    }

    public Single<ServiceResult<RespFamilyRankList>> loadFamilyRankingList(int typeDay, String page, String pageSize) {
        // typeDay is sent under the query name type.
        return api.loadFamilyRankingList(typeDay, page, pageSize)
                .compose(new Transformer<ServiceResult<RespFamilyRankList>>());
    }

    /**
     * okhttp 访问
     */
    private interface Api {

        /**
         * Retrofit service definition. applyJoinFamily is the only form-encoded call; the other
         * POSTs send their arguments as query strings.
         */
        @FormUrlEncoded
        @POST("/family/apply")
        Single<ServiceResult<Void>> applyJoinFamily(@Field("familyId") String familyId,
                                               @Field("uid") String uid,
                                               @Field("content") String content);

        /**
         * Source of the total amount that refreshFamilyCurrencyAmount copies into myFamily.
         */
        @GET("/family/money/summary")
        Single<ServiceResult<FamilyMoneyManagementInfo>> loadFamilyBill(@Query("uid") String uid);

        /**
         * The first parameter is sent as uid and the second as targetId.
         */
        @POST("/family/kick")
        Single<ServiceResult<String>> kickOutFamily(@Query("uid") String uid,
                                               @Query("targetId") String targetId);

        /**
         * Under Retrofit's URL rules this relative path is resolved against the base URL's path,
         * while paths with a leading slash start at the host root.
         */
        @POST("family/quit")
        Single<ServiceResult<String>> exitFamily(@Query("familyId") String familyId,
                                            @Query("uid") String uid);

        /**
         * Square listing keyed by uid alone.
         */
        @GET("/family/square")
        Single<ServiceResult<FamilyPlazaInfo>> loadFamilyPlaza(@Query("uid") String uid);

        /**
         * The search term travels as key next to the string page parameters.
         */
        @GET("/family/family/search")
        Single<ServiceResult<RespFamily>> searchFamilyInfos(@Query("uid") String uid,
                                                       @Query("key") String key,
                                                       @Query("page") String page,
                                                       @Query("pageSize") String pageSize);

        /**
         * Same paging parameters as the search endpoint, without a key.
         */
        @GET("/family/list")
        Single<ServiceResult<RespFamily>> loadFamilyInfoList(@Query("uid") String uid,
                                                        @Query("page") String page,
                                                        @Query("pageSize") String pageSize);

        /**
         * Detail lookup used by loadFamilyHomeInfo and updateMyFamily.
         */
        @GET("/family/detail")
        Single<ServiceResult<FamilyInfo>> loadFamilyHomeInfo(@Query("familyId") String familyId,
                                                        @Query("uid") String uid);

        /**
         * Lookup keyed by family id alone.
         */
        @GET("/family/familyInfo")
        Single<ServiceResult<FamilyInfo>> loadFamilySimpleInfo(@Query("familyId") String familyId);

        /**
         * All five arguments go into the query string of this POST.
         */
        @POST("/family/modify")
        Single<ServiceResult<FamilyInfo>> modifyFamilyInfo(@Query("uid") String uid,
                                                      @Query("familyId") String familyId,
                                                      @Query("familyName") String familyName,
                                                      @Query("inputfile") String inputfile,
                                                      @Query("verifyType") String verifyType);

        /**
         * Paged member list; page and pageSize are strings here.
         */
        @GET("/family/allFamilymembers")
        Single<ServiceResult<RespFamilymember>> loadFamilyMemberList(@Query("uid") String uid,
                                                                @Query("familyId") String familyId,
                                                                @Query("page") String page,
                                                                @Query("pageSize") String pageSize);

        /**
         * Joins a chat group given by chatId with a message.
         */
        @POST("/family/group/member/join")
        Single<ServiceResult<String>> joinFamilyGroup(@Query("chatId") String chatId,
                                                 @Query("uid") String uid,
                                                 @Query("message") String message);

        // 转账家族货币给指定成员
        @POST("/family/money/trade")
        Single<ServiceResult<String>> transferCurrency(@Query("uid") String uid, @Query("targetUid") String targetUid
                , @Query("amount") double amount);

        // 成员贡献家族货币
        @POST("/family/money/donate")
        Single<ServiceResult<String>> contributeCurrency(@Query("uid") String uid, @Query("amount") double amount);

        //查询官方客服信息接口
        @GET("/family/customservice")
        Single<ServiceResult<FamilyCustomServiceInfo>> loadFamilyCustomServiceInfo(@Query("uid") String uid);

        /**
         * The first argument is sent as uid even though the Java parameter is adminUid.
         */
        @GET("/family/familymember")
        Single<ServiceResult<RespFamilymember>> searchFamilyMemberList(@Query("uid") String adminUid, @Query("familyId") String familyId,
                                                                  @Query("page") String page, @Query("pageSize") String pageSize, @Query("key") String key);

        /**
         * The family id goes out as tid.
         */
        @GET("/family/disJoin")
        Single<ServiceResult<RespFamilymember>> getNotInTeamMember(@Query("uid") String uid, @Query("tid") String familyId, @Query("key") String key,
                                                              @Query("page") int page, @Query("pageSize") int pageSize);

        /**
         * The Java parameter teamId is sent as targetId.
         */
        @POST("/family/invite")
        Single<ServiceResult<Void>> inviteIntoFamily(@Query("uid") String uid, @Query("targetId") String teamId);

        //成员接受被邀请
        @POST("/family/invitation/accept")
        Single<ServiceResult<Void>> inviteIntoFamilyAccept(@Query("uid") String uid, @Query("inviteId") String teamId, @Query("type") int type);

        /**
         * Returns the FamilyInfo whose getFamilyId feeds the second step of updateMyFamily; null
         * data there means no family.
         */
        @GET("/family/userFamily")
        Single<ServiceResult<FamilyInfo>> loadFamilyIdByUid(@Query("uid") String uid);

        /**
         * page and pageSize are ints on this endpoint.
         */
        @GET("/family/game/list")
        Single<ServiceResult<RespFamilyGameList>> loadFamilyGameList(@Query("uid") String uid, @Query("familyId") String familyId, @Query("page") int page, @Query("pageSize") int pageSize);

        /**
         * time is passed through as a string filter alongside the paging values.
         */
        @GET("/family/member/money/record")
        Single<ServiceResult<TradeMoneyRecord>> loadFamilyMemberBillRecordList(@Query("uid") String uid, @Query("page") String page, @Query("pageSize") String pageSize, @Query("time") String time);

        /**
         * The first argument goes out as type; page and pageSize are strings.
         */
        @GET("/family/charm/rank")
        Single<ServiceResult<RespFamilyRankList>> loadFamilyRankingList(@Query("type") int typeDay, @Query("page") String page, @Query("pageSize") String pageSize);
    }
}
