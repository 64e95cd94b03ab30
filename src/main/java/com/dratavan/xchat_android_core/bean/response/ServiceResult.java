package com.dratavan.xchat_android_core.bean.response;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The server's answer: {"code":200,"message":"...","data":...}. Code 200 is success.
 */
@Data
@Accessors(chain = true)
public class ServiceResult<T> {
    public static final int SC_SUCCESS = 200;

    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == SC_SUCCESS;
    }

    /**
     * The server's message, or the text for the local codes 50010 (no network) and 50011.
     */
    public String getErrorMessage() {
        if (code == 50010) {
            return "网络异常，请检查网络";
        } else if (code == 50011) {
            return "请求失败，请稍后重试";
        }
        return message == null || message.isEmpty() ? "未知错误" : message;
    }

    public String getError() {
        return getErrorMessage();
    }
}
