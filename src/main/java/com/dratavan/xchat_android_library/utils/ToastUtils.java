/*
 * Shows toasts through one shared Toast built on the app context, always on the main thread, and
 * holds back repeats of the same text that come too soon.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

/**
 * toast类
 */
public class ToastUtils {
    /**
     * Created on the first display and reused afterwards; later messages change its text instead
     * of creating a new toast.
     */
    protected static Toast toast  = null;
    private static Handler handler;
    private static long lastShowTime = 0L;
    private static long currentTime = 0l;
    private static String lastMessage;

    public static void show(final String msg) {
        show(null, msg, Toast.LENGTH_LONG);
    }

    public static void show(Context context, final String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * A repeat of lastMessage is shown again only when more uptime milliseconds than duration have
     * passed. A new text replaces the old one and shows at once. Any exception is swallowed.
     */
    private static void showToast(Context context, String text, int duration) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context, text, duration);
                toast.show();
                lastShowTime = SystemClock.uptimeMillis();
                lastMessage = text;
            } else {
                currentTime = SystemClock.uptimeMillis();
                if (text.equals(lastMessage)) {
                    if (currentTime - lastShowTime > duration) {
                        toast.show();
                        lastShowTime = currentTime;
                    }
                } else {
                    lastMessage = text;
                    toast.setText(text);
                    toast.show();
                    lastShowTime = currentTime;
                }
            }
        } catch (Exception e) {
            // Ignore
        }
    }
    public static void show(Context context, final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The toast is always built on the app context from BasicConfig; the context argument does
        // not reach showToast.
        Context appContext = BasicConfig.INSTANCE.getAppContext();
        // Off the main thread, the call is posted to a main-looper Handler, which is created once
        // under the class lock.
        if (Looper.myLooper() != Looper.getMainLooper()) { //非UI线程
            synchronized (ToastUtils.class){
                if (handler == null)
                    handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(appContext, msg, duration);
                }
            });
        } else {
            showToast(appContext, msg, duration);
        }
    }

    public static void show(Context context, int msgId, int duration) {
        // Here the context resolves the string resource, so it must not be null.
        show(context, context.getString(msgId), duration);
    }

    public static void show(Context context, int msgId) {
        show(context, msgId, Toast.LENGTH_LONG);
    }
}
