/*
 * Asks the server to send an SMS verification code to a phone number and turns the reply into a
 * Single of a user-facing message. The call runs on the io scheduler and emits on the main thread;
 * a missing or unsuccessful reply becomes an error instead.
 */
package com.dratavan.xchat_android_core.code;

import android.text.TextUtils;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.POST;
import retrofit2.http.Query;

public class CodeModel extends BaseModel implements ICodeModel {

    private final Api api = RetrofitServiceCreator.create(Api.class);

    public static ICodeModel get() {
        return Helper.INSTANCE;
    }

    @Override
    public Single<String> sendCode(String phone, int type) {
        // The current uid and the caller's type are sent unchanged as query parameters next to the
        // phone.
        return api.code(phone, AuthModel.get().getCurrentUid(), type)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> serviceResult) throws Exception {
                        // A null result or one whose isSuccess is false fails the Single; the
                        // server's message is used when non-empty, otherwise a fixed network-error
                        // text, so an empty message falls back to that text.
                        if (serviceResult == null || !serviceResult.isSuccess()) {
                            String errMsg = "网络错误";
                            if (serviceResult != null && !TextUtils.isEmpty(serviceResult.getMessage())) {
                                errMsg = serviceResult.getMessage();
                            }
                            return Single.error(new Throwable(errMsg));
                        } else {
                            // On success the server payload is ignored and a fixed confirmation
                            // text is emitted instead.
                            return Single.just("验证码已发送到您的手机，请注意查收");
                        }

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    private interface Api {

        @POST("sms/code")
        Single<ServiceResult<String>> code(@Query("phone") String phone, @Query("uid") long uid, @Query("type") int type);
    }

    private static final class Helper {
        public static final ICodeModel INSTANCE = new CodeModel();
    }
}
