/*
 * Keeps opening boxes in the background while the service runs. onCreate starts a two-second
 * timer, and each tick sends at most one open request through BoxModel. Each result is posted on
 * RxBus for other screens. The service stops itself when a result reports zero keys left, and
 * onDestroy disposes both subscriptions.
 */
package com.dratavan.erban.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dratavan.xchat_android_core.room.box.BoxModel;
import com.dratavan.xchat_android_library.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class OpenBoxService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so other code can check for a run in progress
     * without binding to the service.
     */
    public static boolean isRunning;

    private int remainKeyNum;
    /** Whether the opened prizes are shown (sent as the draw's sendMessage flag). */
    public static boolean showPrize;

    private Disposable timerDisposable, openBoxDisposable;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, OpenBoxService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // Request a box opening every 2 seconds until no keys remain
        timerDisposable = Observable.interval(0L, 2L, TimeUnit.SECONDS)
                .subscribe((Consumer<Long>) l -> requestOpenBox(l));
    }

    private void requestOpenBox(Long l) {
        // Skip this tick while the previous request is still in flight.
        if (openBoxDisposable != null && !openBoxDisposable.isDisposed()) return;
        // showPrize is read at each request, so changing it mid-run affects only later requests. A
        // failed request is only logged. Once it has ended, the next tick sends a new one.
        openBoxDisposable = BoxModel.get().openBox(1, showPrize)
                .subscribe(result -> {
                    remainKeyNum = result.getRemainKeyNum();
                    RxBus.get().post(result);
                    // Only an exact zero ends the run. The timer is disposed before stopSelf so
                    // that no further tick starts a request during shutdown.
                    if (remainKeyNum == 0) {
                        timerDisposable.dispose();
                        stopSelf();
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        if (timerDisposable != null) timerDisposable.dispose();
        if (openBoxDisposable != null) openBoxDisposable.dispose();
    }
}
