/*
 * Supplies home-screen data from a lazily created singleton that wraps a Retrofit service
 * interface and exposes each endpoint as an RxJava Single. Most methods pass the response through
 * RxHelper transformers. loadHomeList and loadMakeFriendList instead return the raw ServiceResult
 * and set io and main-thread schedulers directly. commitFeedback and getMainDataByTab unwrap
 * results by hand, turning a non-success result into an error that carries the server message.
 * getMainTabData is the only call that writes shared state: it caches the last non-empty tab list,
 * which getmTabInfoList later reads.
 */
package com.dratavan.xchat_android_core.home.model;

import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.home.bean.ClassifiedRoomInfo;
import com.dratavan.xchat_android_core.home.bean.FindInfo;
import com.dratavan.xchat_android_core.home.bean.HomeInfo;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.bean.KTVRoom;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.GET;

/**
 * 首页相关Model
 *
 */
public class HomeModel extends BaseModel implements IHomeModel {

    private static final String TAG = "HomeModel";

    /**
     * Volatile so that the double-checked locking in get() cannot hand another thread a reference
     * to a partly constructed instance.
     */
    private static volatile IHomeModel instance = null;

    private Api api;
    /**
     * Null until getMainTabData first succeeds with a non-empty list; after that it is only
     * replaced by another non-empty list and is never cleared.
     */
    private List<TabInfo> mTabInfoList;

    /**
     * The unsynchronised check skips the lock once the instance exists, and the second check
     * inside the lock stops two racing threads from both constructing a model.
     */
    public static IHomeModel get() {
        if (instance == null) {
            synchronized (HomeModel.class) {
                if (instance == null) {
                    instance = new HomeModel();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that get() is the only way to obtain the model; the Retrofit proxy is built once
     * here and reused by every request this instance makes.
     */
    private HomeModel() {
        api = RetrofitServiceCreator.create(Api.class);
    }

    @Override
    public List<TabInfo> getmTabInfoList() {
        // Returns the cached list without starting a load, so it is null if called before
        // getMainTabData has succeeded.
        return mTabInfoList;
    }

    @Override
    public Single<ServiceResult<List<HomeInfo>>> loadHomeList(String uid) {
        // Subscribes on the io scheduler and delivers on the Android main thread; the
        // ServiceResult is not checked here, so callers must test success themselves.
        return api.getHomeList(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<ServiceResult<List<HomeRoom>>> loadMakeFriendList() {
        return api.loadMakeFriendList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> commitFeedback(long uid, String feedbackDesc, String contact) {
        // The ticket is read from AuthModel when this method is called, not when the Single is
        // subscribed. A successful result maps to a fixed confirmation string, and any other
        // result becomes an error whose message is the server's message.
        return api.commitFeedback(String.valueOf(uid), feedbackDesc, contact, AuthModel.get().getTicket())
                .flatMap(new Function<ServiceResult, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult result) throws Exception {
                        if (result.isSuccess()) {
                            return Single.just("反馈成功");
                        } else {
                            return Single.error(new Throwable(result.getMessage()));
                        }
                    }
                })
                .compose(RxHelper.<String>handleSchedulers());
    }

    @Override
    public Single<List<TabInfo>> getMainTabData() {

        return api.getMainTabList()
                .compose(RxHelper.<List<TabInfo>>handleBeanData())
                .compose(RxHelper.<List<TabInfo>>handleSchedulers())
                .doOnSuccess(new Consumer<List<TabInfo>>() {
                    @Override
                    public void accept(List<TabInfo> tabInfos) throws Exception {
                        if (!CollectionUtils.isEmpty(tabInfos)) {
                            mTabInfoList = tabInfos;
                        }
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e("启动获取首页Tab失败......");
                    }
                });
    }

    @Override
    public Single<ClassifiedRoomInfo> getMainDataByTab(int tagId, int pageNum, int pageSize) {

        // The int paging arguments are sent as strings, so tagId 3, pageNum 1 and pageSize 20
        // become the query values "3", "1" and "20".
        return api.getMainDataByTab(String.valueOf(tagId), String.valueOf(pageNum), String.valueOf(pageSize))
                .flatMap(new Function<ServiceResult<ClassifiedRoomInfo>, SingleSource<ClassifiedRoomInfo>>() {
                    @Override
                    public SingleSource<ClassifiedRoomInfo> apply(ServiceResult<ClassifiedRoomInfo> result)
                            throws Exception {
                        if (result.isSuccess()) {
                            // A successful response without data becomes an empty
                            // ClassifiedRoomInfo with a non-null rooms list, so callers see zero
                            // rooms instead of null.
                            if (result.getData() == null) {//空数据处理
                                ClassifiedRoomInfo classifiedRoomInfo = new ClassifiedRoomInfo();
                                classifiedRoomInfo.setRooms(new ArrayList<>());
                                return Single.just(classifiedRoomInfo);
                            } else {
                                return Single.just(result.getData());
                            }
                        } else {
                            // A failed result is turned into an error before handleException and
                            // handleSchedulers are applied, so it passes through both
                            // transformers.
                            return Single.error(new Throwable(result.getMessage()));
                        }

                    }

                })
                .compose(RxHelper.<ClassifiedRoomInfo>handleException())
                .compose(RxHelper.<ClassifiedRoomInfo>handleSchedulers());
    }

    @Override
    public Single<FindInfo> loadFindPage(String uid) {

        return api.loadFindPage(uid)
                .compose(RxHelper.<FindInfo>handleBeanData())
                .compose(RxHelper.<FindInfo>handleSchedulers());
    }

    @Override
    public Single<List<KTVRoom>> loadKTVList(String page, String pageSize, String orderType) {

        return api.loadKTVList(page, pageSize, orderType)
                .compose(RxHelper.<List<KTVRoom>>handleBeanData())
                .compose(RxHelper.<List<KTVRoom>>handleSchedulers());
    }

    @Override
    public Single<List<UserInfo>> loadNewUserList(String page, String pageSize) {

        return api.loadNewUserList(page, pageSize)
                .compose(RxHelper.<List<UserInfo>>handleBeanData())
                .compose(RxHelper.<List<UserInfo>>handleSchedulers());
    }

    /**
     * Retrofit service definition in which each method maps to one endpoint and returns the
     * server's ServiceResult envelope.
     */
    private interface Api {

        /**
         * 获取首页分option列表
         */
        @GET("/home/v3/home")
        Single<ServiceResult<List<HomeInfo>>> getHomeList(@Query("uid") String uid);

        /**
         * 首页-分类数据
         */
        @GET("/room/tag/v3/top")
        Single<ServiceResult<List<TabInfo>>> getMainTabList();

        /**
         * 根据tab加载页面数据
         */
        @GET("/home/v3/tagindex")
        Single<ServiceResult<ClassifiedRoomInfo>> getMainDataByTab(@Query("tagId") String tagId, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

        @GET("/home/v3/findByPermit")
        Single<ServiceResult<List<HomeRoom>>> loadMakeFriendList();

        /**
         * Sent as a POST with every field, including the auth ticket, placed in the query string
         * rather than in a request body.
         */
        @POST("/feedback")
        Single<ServiceResult> commitFeedback(@Query("uid") String uid, @Query("feedbackDesc") String feedbackDesc
                                         , @Query("contact") String contact, @Query("ticket") String ticket);

        /**
         * 发现页TAB
         */
        @GET("/discovery")
        Single<ServiceResult<FindInfo>> loadFindPage(@Query("uid") String uid);

        /**
         * 加载KTV推荐列表
         */
        @GET("/room/listKTVRooms")
        Single<ServiceResult<List<KTVRoom>>> loadKTVList(@Query("page") String page, @Query("pageSize") String pageSize, @Query("orderType") String orderType);

        /**
         * 加载新人推荐列表
         */
        @GET("/user/list/new")
        Single<ServiceResult<List<UserInfo>>> loadNewUserList(@Query("page") String page, @Query("pageSize") String pageSize);
    }
}
