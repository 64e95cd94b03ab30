package com.dratavan.xchat_android_library.base;

/**
 * MVP中的V：presenter通过它回调界面。
 */
public interface MvpView {
}
