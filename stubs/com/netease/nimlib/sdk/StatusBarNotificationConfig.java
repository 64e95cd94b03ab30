// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.StatusBarNotificationConfig): message notification settings.
package com.netease.nimlib.sdk;

import android.app.Activity;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
    public boolean ring = true;
    public boolean vibrate = true;
    /** The screen a tapped message notification opens, with the message as extra "com.netease.nim.EXTRA.NOTIFY_CONTENT". */
    public Class<? extends Activity> notificationEntrance;
}
