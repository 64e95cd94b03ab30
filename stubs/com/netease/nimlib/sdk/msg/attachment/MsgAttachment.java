// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment.MsgAttachment): a message attachment.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as the text the SDK stores and sends. */
    String toJson(boolean send);
}
