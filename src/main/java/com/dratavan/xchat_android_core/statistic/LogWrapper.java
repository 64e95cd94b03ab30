package com.dratavan.xchat_android_core.statistic;

import com.aliyun.sls.android.sdk.model.Log;

/**
 * A business log entry whose fields can be added in a chain.
 */
public class LogWrapper extends Log {

    public LogWrapper append(String key, String value) {
        PutContent(key, value);
        return this;
    }
}
