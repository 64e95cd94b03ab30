/*
 * Base Single observer that turns every failure into a RequestError for the subclass's onFail. For
 * HTTP failures, a non-empty error body is parsed into ResponseData. Otherwise, the throwable's
 * message is used. Subclasses still supply onSuccess.
 */
package com.dratavan.xchat_android_core;

import com.dratavan.xchat_android_core.bean.response.RequestError;
import com.dratavan.xchat_android_core.bean.response.ResponseData;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class OldHttpObserver<T> implements SingleObserver<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable t) {
        try {
            if (t instanceof HttpException) {
                Response<?> response = ((HttpException) t).response();
                if (response.errorBody() == null) {
                    onFail(new RequestError(t.getMessage()));
                } else {
                    // Reading the body consumes it here, and an IOException from reading lands in
                    // the catch below.
                    byte[] data = response.errorBody().bytes();
                    if (data.length <= 0) {
                        onFail(new RequestError(t.getMessage()));
                    } else {
                        ResponseData responseData = new ResponseData(data);
                        onFail(new RequestError(responseData));
                    }
                }
            } else {
                onFail(new RequestError(t.getMessage()));
            }
        } catch (Exception e) {
            onFail(new RequestError(e.getMessage()));
        }
    }

    public abstract void onFail(RequestError error);
}
