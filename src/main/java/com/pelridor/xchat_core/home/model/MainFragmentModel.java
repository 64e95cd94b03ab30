package com.pelridor.xchat_core.home.model;

import com.pelridor.erban.libcommon.http.api.ApiFactory;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.home.bean.HomeInfo;
import com.pelridor.xchat_core.home.bean.HomeRoom;

import io.reactivex.android.b.a;
import io.reactivex.y;

import java.util.List;

import retrofit2.b.f;
import retrofit2.b.t;

public class MainFragmentModel {

    /**
     * Each model instance builds its own Api once, when the model is created.
     */
    private final Api api = ApiFactory.create(Api.class);

    interface Api {
        @f(a = "/home/v2/homeV2")
        y<ServiceResult<List<HomeInfo>>> getHomeList(@t(a = "uid") String uid);

        @f(a = "/home/v2/findByPermit")
        y<ServiceResult<List<HomeRoom>>> loadMoreList(@t(a = "skip") int skip,
                                                      @t(a = "type") int type,
                                                      @t(a = "uid") String uid,
                                                      @t(a = "pageNum") int pageNum,
                                                      @t(a = "pageSize") int pageSize);
    }


    /**
     * uid is passed on as given, and a null uid is not rejected here.
     */
    public y<ServiceResult<List<HomeInfo>>> loadHomeList(String uid) {

        return api.getHomeList(uid).b(io.reactivex.e.a.b()).a(a.a());
    }

    /**
     * The arguments go to the Api unchanged and in the same order. skip, pageNum and pageSize are
     * not checked here.
     */
    public y<ServiceResult<List<HomeRoom>>> loadMoreList(int skip, int type, String uid, int pageNum, int pageSize) {
        return api.loadMoreList(skip, type, uid, pageNum, pageSize).b(io.reactivex.e.a.b()).a(a.a());
    }
}
