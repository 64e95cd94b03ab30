// Stand-in for the Aliyun Log Service Android SDK 2.x (com.aliyun.sls.android.sdk), not served by Maven: the answer to
// an upload.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {

    private final int statusCode;

    public PostLogResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "PostLogResult{statusCode=" + statusCode + "}";
    }
}
