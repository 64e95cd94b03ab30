/*
 * Result of an asynchronous request: onSuccess with the data, or onFail with an error code and
 * message.
 */
package com.dratavan.xchat_android_library.net.retrofit.callback;

/**
 * 异步请求的结果回调
 */
public interface CallBack<T> {
    void onSuccess(T data);

    void onFail(int code, String error);
}
