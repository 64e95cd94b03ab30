/*
 * Process-wide event bus backed by a single shared subject. post hands an event to each observer
 * subscribed at that moment whose requested type matches, and delivers it on the posting thread.
 */
package com.dratavan.xchat_android_library.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 进程内事件总线：post的事件交给当时订阅了该类型的观察者。
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * toSerialized lets post be called from several threads at once. PublishSubject keeps no
     * history, so an event posted before a subscription is never seen by it.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    protected RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType uses an instanceof check, so observers of a supertype also receive subclass
        // events.
        return bus.ofType(eventType);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return toObservable(eventType);
    }
}
