package com.pelridor.xchat_core.msg.sys;

import com.pelridor.xchat_core.bean.response.ServiceResult;

import io.reactivex.y;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class ErbanSysMsgModel {
    /**
     * Retrofit API: each call passes its full url, type and uid become query parameters, and every
     * extendJson entry is added as another query parameter.
     */
    public interface Api{

        /**
         * 申请家族审批相关
         */
        @POST
        y<ServiceResult<ApproveMsgInfo>> requestUrl(@Url String url,
                                                     @Query("type") int operateType,
                                                     @Query("uid") String inviteId,
                                                     @QueryMap Map<String, String> extendJson);
    }
}
