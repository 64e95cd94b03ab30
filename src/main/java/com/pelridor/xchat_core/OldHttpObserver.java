/*
 * Turns any error delivered to this observer into a RequestError and hands it to the subclass
 * through onFail, keeping no Disposable from onSubscribe. An HTTP error whose response has a
 * non-empty error body is built from that body's bytes. Any other error, or a missing or empty
 * body, falls back to the exception's message.
 */
package com.pelridor.xchat_core;

import com.pelridor.xchat_core.bean.response.RequestError;
import com.pelridor.xchat_core.bean.response.ResponseData;

import io.reactivex.aa;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class OldHttpObserver<T> implements aa<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {

        RequestError error;
        try {
            if (e instanceof HttpException) {

                Response<?> res = ((HttpException) e).response();

                if (res.errorBody() == null) {
                    error = new RequestError(e.getMessage());
                } else {
                    // Reading or parsing the body can throw, and the catch below still produces an
                    // error from that exception's message, so onFail always runs.
                    byte[] buffer = res.errorBody().bytes();

                    if (buffer.length <= 0) {
                        error = new RequestError(e.getMessage());

                    } else {
                        ResponseData responseData = new ResponseData(buffer);
                        error = new RequestError(responseData);
                    }

                }
            } else {
                error = new RequestError(e.getMessage());
            }
        } catch (Exception ex) {
            error = new RequestError(ex.getMessage());
        }
        onFail(error);
    }

    public abstract void onFail(RequestError error);
}
