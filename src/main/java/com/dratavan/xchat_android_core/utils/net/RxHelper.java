package com.dratavan.xchat_android_core.utils.net;

import android.text.TextUtils;

import com.orhanobut.logger.f;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

import io.reactivex.ac;
import io.reactivex.ad;
import io.reactivex.android.b.a;
import io.reactivex.b.h;
import io.reactivex.y;

import java.io.IOException;

/**
 * 处理框架层面上网络数据的内容，过滤出想要的原始数据
 */
public class RxHelper {

    public static final String DEFAULT_MSG = "网络错误";

    /**
     * 用于处理bean数据，如果直接请求Result类型的返回值，使用此方法，去除外层Result，直接处理内部data
     *
     */
    public static <T> ad<ServiceResult<T>, T> handleBeanData() {
        return new ad<ServiceResult<T>, T>() {
            @Override
            public ac<T> apply(y<ServiceResult<T>> upstream) {
                return upstream.a(new h<ServiceResult<T>, ac<? extends T>>() {
                    @Override
                    public ac<? extends T> apply(ServiceResult<T> response) throws Exception {
                        y<T> v;
                        // A successful response with data passes only the inner data on. A
                        // successful response with null data is turned into a failure. Use this
                        // only for endpoints that always fill data.
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                v = y.a(response.getData());
                            } else {
                                String msg = "成功情况下接口返回data字段可以为空，不适合使用此方法脱掉外层。";
                                f.b(msg);
                                v = y.a(new Throwable(msg));
                            }
                        } else {
                            // The server message is passed as is and may be null or empty.
                            // getValidMessage covers that case.
                            v = y.a(new Throwable(response.getMessage()));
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
    public static <T> ad<T, T> handleSchedulers() {
        return new ad<T, T>() {
            @Override
            public ac<T> apply(y<T> upstream) {
                return upstream
                        .b(io.reactivex.e.a.b())
                        .a(a.a());
            }
        };
    }

    /**
     * 处理Api错误包装,当网络请求异常，会进入到这里来
     *
     */
    public static <T> ad<T, T> handleException() {
        return new ad<T, T>() {
            @Override
            public ac<T> apply(y<T> upstream) {
                return upstream.c(new h<Throwable, ac<? extends T>>() {
                    @Override
                    public ac<? extends T> apply(Throwable throwable) throws Exception {

                        y<T> v;
                        // UnknownHostException is an IOException, so it also gets this fixed text,
                        // and the original cause is dropped. Every other throwable passes on
                        // unchanged.
                        if (throwable instanceof IOException) {
                            v = y.a(new Throwable("网络异常，加载失败"));
                        } else {
                            v = y.a(throwable);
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
        // android.text.TextUtils is meant here, not this package's TextUtils. A null entity, a
        // null message and an empty message all give DEFAULT_MSG.
        if (entity == null || TextUtils.isEmpty(entity.getMessage())) {
            return DEFAULT_MSG;
        } else {
            return entity.getMessage();
        }
    }
}
