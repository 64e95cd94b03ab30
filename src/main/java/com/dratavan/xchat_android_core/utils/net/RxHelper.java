/*
 * Provides reusable RxJava Single transformers for network calls, plus a helper that picks a
 * failure message. handleBeanData turns a ServiceResult into its data or an error.
 * handleSchedulers runs the work on the IO scheduler and delivers results on the Android main
 * thread. handleException rewrites IO failures into a fixed message. WithdrawModel chains them
 * with compose, putting the data unwrap before the scheduling step.
 */
package com.dratavan.xchat_android_core.utils.net;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

/**
 * 处理框架层面上网络数据的内容，过滤出想要的原始数据
 */
public class RxHelper {

    /**
     * Fallback text that getValidMessage returns when the result or its message is missing.
     */
    public static final String DEFAULT_MSG = "网络错误";

    /**
     * 用于处理bean数据，如果直接请求Result类型的返回值，使用此方法，去除外层Result，直接处理内部data
     *
     */
    public static <T> SingleTransformer<ServiceResult<T>, T> handleBeanData() {
        return new SingleTransformer<ServiceResult<T>, T>() {
            @Override
            public SingleSource<T> apply(Single<ServiceResult<T>> upstream) {
                return upstream.flatMap(new Function<ServiceResult<T>, SingleSource<? extends T>>() {
                    @Override
                    public SingleSource<? extends T> apply(ServiceResult<T> response) throws Exception {
                        Single<T> v;
                        // A successful response with null data is turned into an error, because a
                        // Single cannot emit null. Endpoints whose success may carry no data need
                        // their own flatMap, as getSmsCode and binderAlipay do.
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                v = Single.just(response.getData());
                            } else {
                                String msg = "成功情况下接口返回data字段可以为空，不适合使用此方法脱掉外层。";
                                Logger.e(msg);
                                v = Single.error(new Throwable(msg));
                            }
                        } else {
                            // A failed response becomes a plain Throwable that carries the server
                            // message, which BeanObserver then passes to onErrorMsg.
                            v = Single.error(new Throwable(response.getMessage()));
                        }
                        return v;
                    }
                });
            }
        };
    }

    /**
     * 处理线程调度
     *
     */
    public static <T> SingleTransformer<T, T> handleSchedulers() {
        return new SingleTransformer<T, T>() {
            @Override
            public SingleSource<T> apply(Single<T> upstream) {
                // Operators placed after this step run on the main thread, so it should be the
                // last compose when later steps touch the UI.
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 处理Api错误包装,当网络请求异常，会进入到这里来
     *
     */
    public static <T> SingleTransformer<T, T> handleException() {
        return new SingleTransformer<T, T>() {
            @Override
            public SingleSource<T> apply(Single<T> upstream) {
                return upstream.onErrorResumeNext(new Function<Throwable, SingleSource<? extends T>>() {
                    @Override
                    public SingleSource<? extends T> apply(Throwable throwable) throws Exception {

                        Single<T> v;
                        // Only IOException and its subclasses, such as UnknownHostException, are
                        // replaced with a fixed message; every other error passes through
                        // unchanged.
                        if (throwable instanceof IOException) {
                            v = Single.error(new Throwable("网络异常，加载失败"));
                        } else {
                            v = Single.error(throwable);
                        }
                        return v;
                    }
                });
            }
        };
    }

    /**
     * 过滤失败返回的消息
     *
     */
    public static String getValidMessage(ServiceResult entity) {
        // A null result, or a null or empty message, both give DEFAULT_MSG.
        if (entity == null || TextUtils.isEmpty(entity.getMessage())) {
            return DEFAULT_MSG;
        } else {
            return entity.getMessage();
        }
    }
}
