package com.dratavan.xchat_android_core.bean.response;

/**
 * A failed request: a message, or the error body the server sent.
 */
public class RequestError {
    private String errorStr;
    private ResponseData responseData;

    public RequestError(String errorStr) {
        this.errorStr = errorStr;
    }

    public RequestError(ResponseData responseData) {
        this.responseData = responseData;
        this.errorStr = responseData.toString();
    }

    public String getErrorStr() {
        return errorStr;
    }

    public ResponseData getResponseData() {
        return responseData;
    }
}
