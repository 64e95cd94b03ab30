/*
 * Runs a started, unbound service that posts one ongoing notification with the room's title and
 * moves itself to the foreground with it. start passes the title as an extra, and stop ends the
 * service, whose onDestroy removes the notification. A tap on the notification sends a broadcast
 * to NotificationClickReceiver rather than opening a screen directly.
 */
package com.dratavan.erban.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.pelridor.erban.reciever.NotificationClickReceiver;

/**
 * Keeps the app in the foreground while the user is in a room (the voice keeps going when the
 * app is in the background), with a notification that leads back to the room. Started when a
 * room is entered, stopped when it is left.
 */
public class DaemonService extends Service {

    private static final String CHANNEL_ID = "room";
    private static final int NOTIFICATION_ID = 1001;
    private static final String EXTRA_ROOM_TITLE = "EXTRA_ROOM_TITLE";

    public static void start(Context context, RoomInfo roomInfo) {
        // A null room starts nothing, so no notification appears.
        if (roomInfo == null) {
            return;
        }
        Intent intent = new Intent(context, DaemonService.class);
        intent.putExtra(EXTRA_ROOM_TITLE, roomInfo.getTitle());
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, DaemonService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is no title to show, so the service stops instead of going to
        // the foreground.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationClickReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O on, a notification needs an existing channel, so the channel is created
        // before posting; later starts repeat this with the same channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "房间", NotificationManager.IMPORTANCE_LOW));
        }
        // An icon id of 0 means the app declares no icon, so the system default icon is used,
        // since a notification needs a small icon.
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        // Each start reuses NOTIFICATION_ID, so entering another room replaces the notification's
        // title instead of adding a second notification.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle("正在房间中")
                .setContentText(intent.getStringExtra(EXTRA_ROOM_TITLE))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
