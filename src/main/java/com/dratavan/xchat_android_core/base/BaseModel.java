package com.dratavan.xchat_android_core.base;

import android.content.Context;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_library.e.a.a.a;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.ac;
import io.reactivex.ad;
import io.reactivex.b.h;
import io.reactivex.r;
import io.reactivex.u;
import io.reactivex.y;

import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseModel implements IModel {

    protected Context getContext() {
        return BasicConfig.INSTANCE.getAppContext();
    }

    /**
     * Subscribes and reports to callBack: data on success, or onFail with code -1 for a null or
     * failed result. callBack may be null.
     */
    public <T> void execute(r<? extends ServiceResult<T>> observable, a<T> callBack) {
        observable.subscribe(new io.reactivex.observers.a<ServiceResult<T>>() {

            @Override
            public void onNext(ServiceResult<T> result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        if (callBack != null) {
                            callBack.onSuccess(result.getData());
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFail(-1, result.getError());
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFail(-1, "未知错误!");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (callBack != null) {
                    String msg = e.getMessage();
                    if (e instanceof UnknownHostException) {
                        msg = "网络错误";
                    } else if (e instanceof TimeoutException) {
                        msg = "请求超时";
                    }
                    callBack.onFail(-1, msg);
                }
            }

            // Nothing to do here, because onNext or onError has already reported every outcome.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Converts the argument with c() and reuses the handler above.
     */
    public <T> void execute(y<? extends ServiceResult<T>> single, a<T> callBack) {
        execute(single.c(), callBack);
    }



    /**
     * Unwraps a result into its data on success, otherwise into an error. The message joins code
     * and error text, e.g. code 500 gives "500-" followed by the text.
     */
    protected <T> h<ServiceResult<T>, u<T>> getFunction() {
        return new h<ServiceResult<T>, u<T>>() {
            @Override
            public u<T> apply(ServiceResult<T> roomInfoServiceResult) throws Exception {
                if (roomInfoServiceResult == null) {
                    return r.a(new Throwable("roomInfoServiceResult == null"));
                } else {
                    if (roomInfoServiceResult.isSuccess()) {
                        return r.a(roomInfoServiceResult.getData());
                    }
                    return r.a(new Throwable(roomInfoServiceResult.getCode() + "-" + roomInfoServiceResult.getErrorMessage()));
                }
            }
        };
    }

    /**
     * Replaces any upstream error with one built from a fresh ServiceResult. UnknownHostException
     * maps to 50010 and every other error to 50011. The message comes from getErrorMessage for
     * that code, and the original cause is dropped.
     */
    protected <T> h<Throwable, u<? extends ServiceResult<T>>> getCommonExceptionFunction() {
        return new h<Throwable, u<? extends ServiceResult<T>>>() {
            @Override
            public u<? extends ServiceResult<T>> apply(Throwable throwable) throws Exception {
                ServiceResult<T> serviceResult = new ServiceResult<T>();
                if (throwable instanceof UnknownHostException)
                    serviceResult.setCode(50010);
                else
                    serviceResult.setCode(50011);
                return r.a(new Throwable(serviceResult.getErrorMessage()));
            }
        };
    }

    /**
     * Same as getFunction, but the failure message has no code prefix.
     */
    protected <T> h<ServiceResult<T>, ac<T>> getSingleFunction() {
        return new h<ServiceResult<T>, ac<T>>() {
            @Override
            public ac<T> apply(ServiceResult<T> roomInfoServiceResult) throws Exception {
                if (roomInfoServiceResult == null) {
                    return y.a(new Throwable("roomInfoServiceResult == null"));
                } else {
                    if (roomInfoServiceResult.isSuccess()) {
                        return y.a(roomInfoServiceResult.getData());
                    }
                    return y.a(new Throwable(roomInfoServiceResult.getErrorMessage()));
                }
            }
        };
    }

    /**
     * Same mapping as getCommonExceptionFunction, for the other stream type.
     */
    protected <T> h<Throwable, ac<? extends ServiceResult<T>>> getSingleCommonExceptionFunction() {
        return new h<Throwable, ac<? extends ServiceResult<T>>>() {
            @Override
            public ac<? extends ServiceResult<T>> apply(Throwable throwable) throws Exception {
                ServiceResult<T> serviceResult = new ServiceResult<T>();
                if (throwable instanceof UnknownHostException)
                    serviceResult.setCode(50010);
                else
                    serviceResult.setCode(50011);
                return y.a(new Throwable(serviceResult.getErrorMessage()));
            }
        };
    }

    /**
     * Reusable transformer that applies b() and then a() with fixed schedulers. It is an inner
     * class, so creating one needs a BaseModel instance.
     */
    public class Transformer<T> implements ad<T, T> {

        @Override
        public ac<T> apply(y<T> upstream) {
            return upstream
                    .b(io.reactivex.e.a.b())
                    .a(io.reactivex.android.b.a.a());
        }
    }

}
