package com.dratavan.xchat_android_core.home.model;

import com.orhanobut.logger.f;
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

import io.reactivex.ac;
import io.reactivex.android.b.a;
import io.reactivex.b.g;
import io.reactivex.b.h;
import io.reactivex.y;

import java.util.ArrayList;
import java.util.List;

import retrofit2.b.o;
import retrofit2.b.t;

/**
 * 首页相关Model
 *
 */
public class HomeModel extends BaseModel implements IHomeModel {

    private static final String TAG = "HomeModel";

    /**
     * Volatile is required by the double-checked lookup in get(); without it another thread could
     * see a partly built instance.
     */
    private static volatile IHomeModel instance = null;

    private Api api;
    /**
     * Null until getMainTabData receives a non-empty list; empty or failed loads keep the previous
     * value.
     */
    private List<TabInfo> mTabInfoList;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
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

    private HomeModel() {
        api = RetrofitServiceCreator.create(Api.class);
    }

    @Override
    public List<TabInfo> getmTabInfoList() {
        return mTabInfoList;
    }

    @Override
    public y<ServiceResult<List<HomeInfo>>> loadHomeList(String uid) {
        // Passes the raw ServiceResult through, so callers must check isSuccess themselves.
        return api.getHomeList(uid).b(io.reactivex.e.a.b()).a(a.a());
    }

    @Override
    public y<ServiceResult<List<HomeRoom>>> loadMakeFriendList() {
        return api.loadMakeFriendList().b(io.reactivex.e.a.b()).a(a.a());
    }

    @Override
    public y<String> commitFeedback(long uid, String feedbackDesc, String contact) {
        // The ticket is read when this method is called, not when the request is subscribed, so a
        // ticket that changes in between is not picked up.
        return api.commitFeedback(String.valueOf(uid), feedbackDesc, contact, AuthModel.get().getTicket())
                .a(new h<ServiceResult, ac<String>>() {
                    @Override
                    public ac<String> apply(ServiceResult result) throws Exception {
                        // Success always emits the fixed text; failure becomes an error carrying
                        // the server message.
                        if (result.isSuccess()) {
                            return y.a("反馈成功");
                        } else {
                            return y.a(new Throwable(result.getMessage()));
                        }
                    }
                })
                .a(RxHelper.<String>handleSchedulers());
    }

    @Override
    public y<List<TabInfo>> getMainTabData() {

        return api.getMainTabList()
                .a(RxHelper.<List<TabInfo>>handleBeanData())
                .a(RxHelper.<List<TabInfo>>handleSchedulers())
                .c(new g<List<TabInfo>>() {
                    @Override
                    public void accept(List<TabInfo> tabInfos) throws Exception {
                        // Empty lists are not cached, so getmTabInfoList keeps returning the last
                        // non-empty tabs.
                        if (!CollectionUtils.isEmpty(tabInfos)) {
                            mTabInfoList = tabInfos;
                        }
                    }
                }).d(new g<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // This callback leaves the cached tabs unchanged.
                        f.b("启动获取首页Tab失败......");
                    }
                });
    }

    @Override
    public y<ClassifiedRoomInfo> getMainDataByTab(int tagId, int pageNum, int pageSize) {

        // The ints travel as decimal strings, e.g. tagId 5, pageNum 1, pageSize 20 become "5",
        // "1", "20".
        return api.getMainDataByTab(String.valueOf(tagId), String.valueOf(pageNum), String.valueOf(pageSize))
                .a(new h<ServiceResult<ClassifiedRoomInfo>, ac<ClassifiedRoomInfo>>() {
                    @Override
                    public ac<ClassifiedRoomInfo> apply(ServiceResult<ClassifiedRoomInfo> result)
                            throws Exception {
                        if (result.isSuccess()) {
                            // A successful reply without data becomes an info with an empty rooms
                            // list, so subscribers can iterate rooms without a null check; a
                            // failed reply becomes an error with the server message.
                            if (result.getData() == null) {//空数据处理
                                ClassifiedRoomInfo classifiedRoomInfo = new ClassifiedRoomInfo();
                                classifiedRoomInfo.setRooms(new ArrayList<>());
                                return y.a(classifiedRoomInfo);
                            } else {
                                return y.a(result.getData());
                            }
                        } else {
                            return y.a(new Throwable(result.getMessage()));
                        }

                    }

                })
                .a(RxHelper.<ClassifiedRoomInfo>handleException())
                .a(RxHelper.<ClassifiedRoomInfo>handleSchedulers());
    }

    @Override
    public y<FindInfo> loadFindPage(String uid) {

        return api.loadFindPage(uid)
                .a(RxHelper.<FindInfo>handleBeanData())
                .a(RxHelper.<FindInfo>handleSchedulers());
    }

    @Override
    public y<List<KTVRoom>> loadKTVList(String page, String pageSize, String orderType) {

        return api.loadKTVList(page, pageSize, orderType)
                .a(RxHelper.<List<KTVRoom>>handleBeanData())
                .a(RxHelper.<List<KTVRoom>>handleSchedulers());
    }

    @Override
    public y<List<UserInfo>> loadNewUserList(String page, String pageSize) {

        return api.loadNewUserList(page, pageSize)
                .a(RxHelper.<List<UserInfo>>handleBeanData())
                .a(RxHelper.<List<UserInfo>>handleSchedulers());
    }

    /**
     * Endpoint definitions; every query value, numeric ones included, is sent as a string.
     */
    private interface Api {

        /**
         * 获取首页分option列表
         */
        @retrofit2.b.f(a = "/home/v3/home")
        y<ServiceResult<List<HomeInfo>>> getHomeList(@t(a = "uid") String uid);

        /**
         * 首页-分类数据
         */
        @retrofit2.b.f(a = "/room/tag/v3/top")
        y<ServiceResult<List<TabInfo>>> getMainTabList();

        /**
         * 根据tab加载页面数据
         */
        @retrofit2.b.f(a = "/home/v3/tagindex")
        y<ServiceResult<ClassifiedRoomInfo>> getMainDataByTab(@t(a = "tagId") String tagId, @t(a = "pageNum") String pageNum, @t(a = "pageSize") String pageSize);

        @retrofit2.b.f(a = "/home/v3/findByPermit")
        y<ServiceResult<List<HomeRoom>>> loadMakeFriendList();

        @o(a = "/feedback")
        y<ServiceResult> commitFeedback(@t(a = "uid") String uid, @t(a = "feedbackDesc") String feedbackDesc
                                         , @t(a = "contact") String contact, @t(a = "ticket") String ticket);

        /**
         * 发现页TAB
         */
        @retrofit2.b.f(a = "/discovery")
        y<ServiceResult<FindInfo>> loadFindPage(@t(a = "uid") String uid);

        /**
         * 加载KTV推荐列表
         */
        @retrofit2.b.f(a = "/room/listKTVRooms")
        y<ServiceResult<List<KTVRoom>>> loadKTVList(@t(a = "page") String page, @t(a = "pageSize") String pageSize, @t(a = "orderType") String orderType);

        /**
         * 加载新人推荐列表
         */
        @retrofit2.b.f(a = "/user/list/new")
        y<ServiceResult<List<UserInfo>>> loadNewUserList(@t(a = "page") String page, @t(a = "pageSize") String pageSize);
    }
}
