package com.dratavan.xchat_android_core.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a failed request into the text shown to the user: the server's message when the error
 * body carries one.
 */
public class OldHttpErrorHandleUtil {

    public static String handle(Throwable e) {
        if (e instanceof UnknownHostException) {
            return "网络错误";
        } else if (e instanceof SocketTimeoutException) {
            return "请求超时";
        } else if (e instanceof HttpException) {
            try {
                String body = ((HttpException) e).response().errorBody().string();
                JsonObject json = new JsonParser().parse(body).getAsJsonObject();
                if (json.has("message")) {
                    return json.get("message").getAsString();
                }
            } catch (Exception ignored) {
                // no readable body: the status text below
            }
        } else if (e.getCause() != null && e.getCause() != e) {
            return handle(e.getCause());
        }
        return e.getMessage();
    }
}
