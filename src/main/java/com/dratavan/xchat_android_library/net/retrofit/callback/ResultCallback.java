package com.dratavan.xchat_android_library.net.retrofit.callback;

/**
 * Another name for {@link CallBack}.
 */
public interface ResultCallback<T> extends CallBack<T> {
}
