/*
 * Fetches paged follow and fan lists from the server through a Retrofit interface and returns them
 * as Single results delivered on the Android main thread. A single shared instance, created lazily
 * by the holder class, owns the Retrofit API, which is built once in a field. Ids, page numbers
 * and page sizes are turned into strings before they go out as query parameters.
 */
package com.dratavan.xchat_android_core.user;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.result.AttentionListResult;
import com.dratavan.xchat_android_core.bean.response.result.FansListResult;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;
import com.dratavan.xchat_android_core.user.bean.FansListInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class AttentionModel extends BaseModel implements IAttentionModel {

    private static final String TAG = "AttentionModel";
    /**
     * Built once when the instance is created and reused by both list requests.
     */
    private final Api api = RetrofitClient.create(Api.class);

    public static AttentionModel get() {
        return Helper.INSTANCE;
    }

    @Override
    public Single<List<AttentionInfo>> getAttentionList(long uid, int pageNo, int pagerSize) {
        // Arguments go out in the API's order uid, pageSize, pageNo, so pagerSize is passed second
        // and pageNo third; the flatMap sits after observeOn, so the success check runs on the
        // main thread.
        return api.getAllFans(String.valueOf(uid), String.valueOf(pagerSize), String.valueOf(pageNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((AttentionListResult result) -> {
                    if (result.isSuccess()) {
                        return Single.just(result.getData());
                    } else {
                        // A failed response becomes an error Single carrying the server message,
                        // so subscribers get it in onError rather than as empty data.
                        return Single.error(new Throwable(result.getMessage()));
                    }
                });
    }

    @Override
    public Single<FansListInfo> getFansList(long userId, int pageIndex, int pageSize) {
        // Here unwrapping the response is left to RxHelper.handleBeanData instead of the inline
        // success check used by getAttentionList.
        return api.getFansList(String.valueOf(userId),String.valueOf(pageIndex),String.valueOf(pageSize))
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Holder idiom: INSTANCE is created when get first touches this class, and the JVM's class
     * initialization keeps it from being created twice.
     */
    private static final class Helper {
        public final static AttentionModel INSTANCE = new AttentionModel();
    }

    interface Api {
        @GET("/fans/following")
        Single<AttentionListResult> getAllFans(@Query("uid") String uid,
                                          @Query("pageSize") String pageSize,
                                          @Query("pageNo") String pageNo);



        @GET("/fans/fanslist")
        Single<FansListResult>
                getFansList(@Query("uid") String userId,
                               @Query("pageNo") String pageIndex,
                               @Query("pageSize") String pageSize);


    }
}
