package com.dratavan.xchat_android_library.event;

import com.dratavan.xchat_android_library.rxbus.RxBus;

/**
 * Another name for {@link RxBus}: events posted here reach the RxBus subscribers.
 */
public class EventDispatcher extends RxBus {
}
