/*
 * Fetches home-screen data over HTTP: a first load of home sections and paged room lists. One
 * Retrofit proxy, built from ApiFactory when the model is created, serves both calls. Each public
 * method returns a lazy Single that runs the request on the IO scheduler and delivers the result
 * on the Android main thread, so nothing is sent until it is subscribed.
 */
package com.pelridor.xchat_core.home.model;

import com.dratavan.xchat_android_library.net.retrofit.ApiFactory;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.home.bean.HomeInfo;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class MainFragmentModel {

    private final Api api = ApiFactory.create(Api.class);

    interface Api {
        @GET("/home/v2/homeV2")
        Single<ServiceResult<List<HomeInfo>>> getHomeList(@Query("uid") String uid);

        /**
         * Every argument goes out as a query parameter; an int such as skip=0 is still sent, while
         * Retrofit drops a null uid.
         */
        @GET("/home/v2/findByPermit")
        Single<ServiceResult<List<HomeRoom>>> loadMoreList(@Query("skip") int skip,
                                                      @Query("type") int type,
                                                      @Query("uid") String uid,
                                                      @Query("pageNum") int pageNum,
                                                      @Query("pageSize") int pageSize);
    }


    public Single<ServiceResult<List<HomeInfo>>> loadHomeList(String uid) {

        // subscribeOn keeps the network call off the main thread; observeOn lets observers touch
        // views directly.
        return api.getHomeList(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<List<HomeRoom>>> loadMoreList(int skip, int type, String uid, int pageNum, int pageSize) {
        return api.loadMoreList(skip, type, uid, pageNum, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
