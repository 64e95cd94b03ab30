// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.NIMClient): the entry to the in-memory IM services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.impl.Rooms;
import com.netease.nimlib.impl.Services;
import com.netease.nimlib.sdk.util.api.RequestResult;

public final class NIMClient {
    private static boolean notification;
    private static StatusBarNotificationConfig notificationConfig = new StatusBarNotificationConfig();

    private NIMClient() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        // Serves only the two in-memory objects, tried in this order; an interface neither
        // implements throws IllegalArgumentException, unlike the SDK, which serves each of its
        // services.
        if (clazz.isInstance(Services.INSTANCE)) {
            return (T) Services.INSTANCE;
        }
        if (clazz.isInstance(Rooms.INSTANCE)) {
            return (T) Rooms.INSTANCE;
        }
        throw new IllegalArgumentException("no IM service " + clazz.getName());
    }

    /** Waits for a call's result: its code, data or exception. */
    public static <T> RequestResult<T> syncRequest(InvocationFuture<T> future) {
        final Object[] out = new Object[3];
        future.setCallback(new RequestCallback<T>() {
            @Override
            public void onSuccess(T param) {
                out[0] = ResponseCode.RES_SUCCESS;
                out[1] = param;
            }

            @Override
            public void onFailed(int code) {
                out[0] = code;
            }

            @Override
            public void onException(Throwable exception) {
                out[0] = ResponseCode.RES_EXCEPTION;
                out[2] = exception;
            }
        });
        // Read right after setCallback returns, so only a callback made within that call counts,
        // else the code is RES_EXCEPTION; the SDK's syncRequest blocks instead.
        @SuppressWarnings("unchecked") T data = (T) out[1];
        return new RequestResult<>(out[0] == null ? ResponseCode.RES_EXCEPTION : (Integer) out[0], data, (Throwable) out[2]);
    }

    public static StatusCode getStatus() {
        return com.netease.nimlib.impl.Core.status();
    }

    public static void toggleNotification(boolean on) {
        notification = on;
    }

    public static boolean isNotificationOn() {
        return notification;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static StatusBarNotificationConfig getStatusBarNotificationConfig() {
        return notificationConfig;
    }
}
