/*
 * Base SingleObserver that turns every error into one message string for subclasses, and ignores
 * onSubscribe. An unknown host gives a fixed network text, a throwable with no message gives a
 * second fixed text, and any other error passes on its own message.
 */
package com.dratavan.xchat_android_core.utils.net;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.net.UnknownHostException;

public abstract class BeanObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }


    @Override
    public void onError(Throwable e) {
        if (e instanceof UnknownHostException) {
            onErrorMsg("网络异常");
        } else {
            if (e.getMessage() == null) {
                onErrorMsg("网络错误");
            } else {
                onErrorMsg(e.getMessage());
            }
        }
    }

    public abstract void onErrorMsg(String msg);

}
