package com.dratavan.erban.viewmodel;

import com.dratavan.erban.base.BaseViewModel;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.msg.sys.ApproveMsgInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Answers an approval request from a system message: the message carries the address and the
 * parameters to post back, with type 1 to agree and 0 to reject. The result is the request's
 * new status.
 */
public class ApprovalViewModel extends BaseViewModel {

    private final Api api = RetrofitServiceCreator.create(Api.class);

    public Single<ApproveMsgInfo> submitApproval(String url, int type, Map<String, String> params) {
        Map<String, String> fields = new HashMap<>();
        if (params != null) {
            fields.putAll(params);
        }
        fields.put("type", String.valueOf(type));
        fields.put("uid", String.valueOf(AuthModel.get().getCurrentUid()));
        fields.put("ticket", AuthModel.get().getTicket());
        return api.submitApproval(url, fields)
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    interface Api {
        @FormUrlEncoded
        @POST
        Single<ServiceResult<ApproveMsgInfo>> submitApproval(@Url String url, @FieldMap Map<String, String> fields);
    }
}
