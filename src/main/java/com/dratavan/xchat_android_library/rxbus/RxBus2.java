/*
 * Static shortcuts to the shared RxBus. A subscription is added to the caller's
 * CompositeDisposable, so clearing or disposing that container ends it.
 */
package com.dratavan.xchat_android_library.rxbus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Static access to {@link RxBus}; the subscription is added to the caller's disposables.
 */
public class RxBus2 {

    public static void post(Object event) {
        RxBus.get().post(event);
    }

    public static <T> void subscribe(Class<T> eventType, CompositeDisposable disposables, Consumer<T> consumer) {
        // The consumer runs on the posting thread. An exception thrown in it ends that
        // subscription, because no error handler is given.
        disposables.add(RxBus.get().toObservable(eventType).subscribe(consumer));
    }

    public static <T> void register(Class<T> eventType, CompositeDisposable disposables, Consumer<T> consumer) {
        subscribe(eventType, disposables, consumer);
    }
}
