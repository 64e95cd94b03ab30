// Stands in for the NetEase IM SDK's image attachment (com.netease.nimlib.sdk.msg.attachment.ImageAttachment): where the image is.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment implements MsgAttachment {
    private final String url;

    public ImageAttachment(String url) {
        this.url = url;
    }

    /** The image's path or url, which an image loader can load. */
    public String getUrl() {
        return url;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"url\":\"" + url.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }
}
