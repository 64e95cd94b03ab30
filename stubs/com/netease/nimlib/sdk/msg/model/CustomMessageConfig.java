// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.model.CustomMessageConfig): per-message switches.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    /** false: the message is not counted as unread by its receivers. */
    public boolean enableUnreadCount = true;
    /** false: the message is not stored in the sender's or receivers' history. */
    public boolean enableHistory = true;
    /** false: no status bar notification for this message. */
    public boolean enablePush = true;
}
