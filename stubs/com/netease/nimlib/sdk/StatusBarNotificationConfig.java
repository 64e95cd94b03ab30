// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.StatusBarNotificationConfig): message notification settings.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
    public boolean ring = true;
    public boolean vibrate = true;
}
