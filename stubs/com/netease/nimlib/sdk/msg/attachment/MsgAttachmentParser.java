// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser): the app's decoder of custom attachments.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
