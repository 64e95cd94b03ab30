/*
 * Base for server-calling models, with two ways to unwrap a ServiceResult. execute subscribes at
 * once and reports through a CallBack. The Function factories are shaped for flatMap and
 * onErrorResumeNext and turn a result into a plain data stream or an error. Transformer moves the
 * upstream work to the io scheduler and delivers results on the Android main thread. getContext
 * always returns the application context from BasicConfig.
 */
package com.dratavan.xchat_android_core.base;

import android.content.Context;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseModel implements IModel {

    protected Context getContext() {
        return BasicConfig.INSTANCE.getAppContext();
    }

    /**
     * Subscribes immediately on whatever schedulers the observable already has and passes each
     * emitted result to callBack. Every failure reaches onFail with code -1, and a null callBack
     * turns every path into a no-op.
     */
    public <T> void execute(Observable<? extends ServiceResult<T>> observable, CallBack<T> callBack) {
        observable.subscribe(new DisposableObserver<ServiceResult<T>>() {

            @Override
            public void onNext(ServiceResult<T> result) {
                if (result != null) {
                    // On success the data, which may itself be null, is passed on. On failure
                    // getError() becomes the message.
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
                // UnknownHostException and TimeoutException get fixed texts; any other throwable
                // keeps getMessage(), which can be null.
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

            // Nothing is done here, so a stream that completes without an item never calls
            // callBack.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Converts the argument with toObservable() and reuses the handler above.
     */
    public <T> void execute(Single<? extends ServiceResult<T>> single, CallBack<T> callBack) {
        // A Single emits one item or one error, so a non-null callBack is called exactly once.
        execute(single.toObservable(), callBack);
    }



    /**
     * On success getData() is emitted. Otherwise the error message is the code, a dash and
     * getErrorMessage(), so code 500 with message "x" gives "500-x".
     */
    protected <T> Function<ServiceResult<T>, ObservableSource<T>> getFunction() {
        return new Function<ServiceResult<T>, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(ServiceResult<T> roomInfoServiceResult) throws Exception {
                if (roomInfoServiceResult == null) {
                    return Observable.error(new Throwable("roomInfoServiceResult == null"));
                } else {
                    if (roomInfoServiceResult.isSuccess()) {
                        // In RxJava 2, Observable.just rejects a null item with a
                        // NullPointerException, so a success with null data fails at this point.
                        return Observable.just(roomInfoServiceResult.getData());
                    }
                    return Observable.error(new Throwable(roomInfoServiceResult.getCode() + "-" + roomInfoServiceResult.getErrorMessage()));
                }
            }
        };
    }

    /**
     * Replaces any throwable with a new error whose text is getErrorMessage() of a fresh
     * ServiceResult. Its code is 50010 for UnknownHostException and 50011 for anything else, and
     * the original throwable and its message are dropped.
     */
    protected <T> Function<Throwable, ObservableSource<? extends ServiceResult<T>>> getCommonExceptionFunction() {
        return new Function<Throwable, ObservableSource<? extends ServiceResult<T>>>() {
            @Override
            public ObservableSource<? extends ServiceResult<T>> apply(Throwable throwable) throws Exception {
                ServiceResult<T> serviceResult = new ServiceResult<T>();
                if (throwable instanceof UnknownHostException)
                    serviceResult.setCode(50010);
                else
                    serviceResult.setCode(50011);
                return Observable.error(new Throwable(serviceResult.getErrorMessage()));
            }
        };
    }

    /**
     * Single counterpart of getFunction, except that the error message is getErrorMessage() alone,
     * without the code prefix.
     */
    protected <T> Function<ServiceResult<T>, SingleSource<T>> getSingleFunction() {
        return new Function<ServiceResult<T>, SingleSource<T>>() {
            @Override
            public SingleSource<T> apply(ServiceResult<T> roomInfoServiceResult) throws Exception {
                if (roomInfoServiceResult == null) {
                    return Single.error(new Throwable("roomInfoServiceResult == null"));
                } else {
                    if (roomInfoServiceResult.isSuccess()) {
                        return Single.just(roomInfoServiceResult.getData());
                    }
                    return Single.error(new Throwable(roomInfoServiceResult.getErrorMessage()));
                }
            }
        };
    }

    /**
     * Single counterpart of getCommonExceptionFunction, with the same choice between the two
     * codes.
     */
    protected <T> Function<Throwable, SingleSource<? extends ServiceResult<T>>> getSingleCommonExceptionFunction() {
        return new Function<Throwable, SingleSource<? extends ServiceResult<T>>>() {
            @Override
            public SingleSource<? extends ServiceResult<T>> apply(Throwable throwable) throws Exception {
                ServiceResult<T> serviceResult = new ServiceResult<T>();
                if (throwable instanceof UnknownHostException)
                    serviceResult.setCode(50010);
                else
                    serviceResult.setCode(50011);
                return Single.error(new Throwable(serviceResult.getErrorMessage()));
            }
        };
    }

    /**
     * Reusable transformer that applies subscribeOn() and then observeOn() with fixed schedulers. It is an inner
     * class, so creating one needs a BaseModel instance.
     */
    public class Transformer<T> implements SingleTransformer<T, T> {

        /**
         * Apply it with compose. Upstream work runs on the io scheduler wherever this sits in the
         * chain, while items and errors reach downstream subscribers on the Android main thread.
         */
        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

}
