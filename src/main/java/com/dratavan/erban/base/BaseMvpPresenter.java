/*
 * Makes a presenter a LifecycleProvider by pushing each of its lifecycle stages into a
 * BehaviorSubject. Entry events (CREATE, START, RESUME) are emitted after the superclass call, and
 * exit events (PAUSE, STOP, DESTROY) before it, so streams bound to an exit event end before the
 * superclass tears down. bindUntilEvent ends a stream at a named event. bindToLifecycle picks the
 * closing event from the latest stage the subject holds.
 */
package com.dratavan.erban.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;
import com.dratavan.xchat_android_library.base.MvpPresenter;
import com.dratavan.xchat_android_library.base.MvpView;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * A presenter that publishes its own lifecycle, so requests can be bound to it with
 * bindUntilEvent(PresenterEvent.DESTROY) or bindToLifecycle().
 */
public class BaseMvpPresenter<V extends MvpView> extends MvpPresenter<V> implements LifecycleProvider<PresenterEvent> {

    /**
     * A BehaviorSubject replays its latest event to new subscribers, which is how bindToLifecycle
     * learns the current stage.
     */
    private final BehaviorSubject<PresenterEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        // Emitted after the superclass work, so a stream bound here starts once creation is done.
        lifecycleSubject.onNext(PresenterEvent.CREATE);
    }

    @Override
    public void onStartPresenter() {
        super.onStartPresenter();
        lifecycleSubject.onNext(PresenterEvent.START);
    }

    @Override
    public void onResumePresenter() {
        super.onResumePresenter();
        lifecycleSubject.onNext(PresenterEvent.RESUME);
    }

    @Override
    public void onPausePresenter() {
        // Emitted before the superclass call, so streams that end at PAUSE are cut before the
        // presenter pauses.
        lifecycleSubject.onNext(PresenterEvent.PAUSE);
        super.onPausePresenter();
    }

    @Override
    public void onStopPresenter() {
        lifecycleSubject.onNext(PresenterEvent.STOP);
        super.onStopPresenter();
    }

    @Override
    public void onDestroyPresenter() {
        lifecycleSubject.onNext(PresenterEvent.DESTROY);
        super.onDestroyPresenter();
    }

    @Override
    public Observable<PresenterEvent> lifecycle() {
        // hide() lets callers observe events without being able to push their own.
        return lifecycleSubject.hide();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(PresenterEvent event) {
        // The stream completes when the given event is emitted.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /** Ends the stream at the event that closes the current stage (CREATE until DESTROY, ...). */
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Example: subscribing while the latest event is RESUME ends the stream at PAUSE, and
        // subscribing after STOP ends it at DESTROY.
        return RxLifecycle.bind(lifecycleSubject, event -> {
            switch (event) {
                case CREATE:
                    return PresenterEvent.DESTROY;
                case START:
                    return PresenterEvent.STOP;
                case RESUME:
                    return PresenterEvent.PAUSE;
                case PAUSE:
                    return PresenterEvent.STOP;
                case STOP:
                    return PresenterEvent.DESTROY;
                default:
                    // DESTROY falls through to here, so binding after destroy throws instead of
                    // returning a transformer that never ends.
                    throw new OutsideLifecycleException("Cannot bind to presenter lifecycle after destroy.");
            }
        });
    }
}
