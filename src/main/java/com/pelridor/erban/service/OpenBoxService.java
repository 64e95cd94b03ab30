package com.pelridor.erban.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pelridor.erban.avroom.treasurebox.TreasureBoxApi;
import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.erban.utils.AccountUtils;
import com.pelridor.xchat_core.utils.net.ErrorConsumer;
import com.pelridor.xchat_core.utils.net.RxHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.r;

import java.util.concurrent.TimeUnit;

/**
 * Runs the box-opening loop while started, opening one box every two seconds until the server
 * reports no keys left. isRunning mirrors the service's lifetime so callers can check it without
 * binding.
 */
public class OpenBoxService extends Service {
    public static boolean isRunning;

    private long startTime;
    private long endTime;
    private int remainKeyNum;
    public static boolean autoOpen;

    private Disposable timerDisposable, openBoxDisposable;

    public OpenBoxService() {
        // The time window is read once, when the service is constructed, so later changes apply
        // only to the next service instance.
        startTime = AccountUtils.getStartTime();
        endTime = AccountUtils.getEndTime();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    public static void stopOpening(Context context) {
        context.stopService(new Intent(context, OpenBoxService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // Request a box opening every 2 seconds until no keys remain
        timerDisposable = r.a(0L, 2L, TimeUnit.SECONDS)
                .b((io.reactivex.b.g<Long>) l -> requestOpenBox(l));
    }

    private void requestOpenBox(Long l) {
        openBoxDisposable = TreasureBoxApi.get().openBox(1, autoOpen, startTime, endTime)
                .a(RxHelper.singleMainResult())
                .c(new ErrorConsumer())
                .d(result -> {
                    remainKeyNum = result.getRemainKeyNum();
                    RxBus.get().post(result);
                    // At zero keys the timer is disposed first, so no further tick fires, and then
                    // stopSelf leads to onDestroy.
                    if (remainKeyNum == 0) {
                        timerDisposable.dispose();
                        stopSelf();
                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        // The request field stays null if destruction comes before the first request.
        if (timerDisposable != null) timerDisposable.dispose();
        if (openBoxDisposable != null) openBoxDisposable.dispose();
    }
}
