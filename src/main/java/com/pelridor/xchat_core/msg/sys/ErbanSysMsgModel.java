/*
 * Holds the Retrofit Api for approval actions on system messages.
 */
package com.pelridor.xchat_core.msg.sys;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.msg.sys.ApproveMsgInfo;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class ErbanSysMsgModel {
    /**
     * requestUrl POSTs to a caller-supplied URL that overrides the base URL. It sends type and uid
     * as query parameters plus every entry of extendJson, and returns a Single of ServiceResult
     * wrapping ApproveMsgInfo.
     */
    public interface Api{

        /**
         * 申请家族审批相关
         */
        @POST
        Single<ServiceResult<ApproveMsgInfo>> requestUrl(@Url String url,
                                                     @Query("type") int operateType,
                                                     @Query("uid") String inviteId,
                                                     @QueryMap Map<String, String> extendJson);
    }
}
