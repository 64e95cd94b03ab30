/*
 * Keeps the raw bytes of a failed answer's body and turns them into text when asked.
 */
package com.dratavan.xchat_android_core.bean.response;

import java.nio.charset.Charset;

/**
 * The raw body of a failed HTTP answer.
 */
public class ResponseData {
    private final byte[] data;

    public ResponseData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        // Null data gives an empty string; any other bytes are decoded as UTF-8.
        return data == null ? "" : new String(data, Charset.forName("UTF-8"));
    }
}
