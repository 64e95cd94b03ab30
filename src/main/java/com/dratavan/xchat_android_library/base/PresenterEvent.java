/*
 * Presenter lifecycle states, one per MvpPresenter callback, declared in lifecycle order.
 */
package com.dratavan.xchat_android_library.base;

/**
 * P的生命周期事件，与MvpPresenter的回调一一对应。
 */
public enum PresenterEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
