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
import io.reactivex.y;

import java.util.List;

import retrofit2.b.f;
import retrofit2.b.t;

public class AttentionModel extends BaseModel implements IAttentionModel {

    private static final String TAG = "AttentionModel";
    private final Api api = RetrofitClient.create(Api.class);

    public static AttentionModel get() {
        return Helper.INSTANCE;
    }

    @Override
    public y<List<AttentionInfo>> getAttentionList(long uid, int pageNo, int pagerSize) {
        // Api.getAllFans takes pageSize before pageNo, the reverse of this method's parameter
        // order, so the arguments are swapped here on purpose. Each value is sent as a decimal
        // string, e.g. uid 1001 becomes "1001".
        return api.getAllFans(String.valueOf(uid), String.valueOf(pagerSize), String.valueOf(pageNo))
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a((AttentionListResult result) -> {
                    // A result that is not successful becomes an error carrying the server message
                    // instead of a list.
                    if (result.isSuccess()) {
                        return y.a(result.getData());
                    } else {
                        return y.a(new Throwable(result.getMessage()));
                    }
                });
    }

    @Override
    public y<FansListInfo> getFansList(long userId, int pageIndex, int pageSize) {
        return api.getFansList(String.valueOf(userId),String.valueOf(pageIndex),String.valueOf(pageSize))
                .a(RxHelper.handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * Holder class: INSTANCE is built on the first get() call, and JVM class initialisation makes
     * that happen once across threads.
     */
    private static final class Helper {
        public final static AttentionModel INSTANCE = new AttentionModel();
    }

    /**
     * getAllFans and getFansList order pageNo and pageSize differently, so match by annotation
     * name, not by position.
     */
    interface Api {
        @f(a = "/fans/following")
        y<AttentionListResult> getAllFans(@t(a = "uid") String uid,
                                          @t(a = "pageSize") String pageSize,
                                          @t(a = "pageNo") String pageNo);



        @f(a = "/fans/fanslist")
        y<FansListResult>
                getFansList(@t(a = "uid") String userId,
                               @t(a = "pageNo") String pageIndex,
                               @t(a = "pageSize") String pageSize);


    }
}
