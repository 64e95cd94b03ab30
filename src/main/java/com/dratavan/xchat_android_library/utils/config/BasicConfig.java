/*
 * Holds process-wide settings in a single enum instance: the app context, a debug flag and a log
 * folder in internal storage. setAppContext must run before getAppLogDir, which reads the stored
 * context.
 */
package com.dratavan.xchat_android_library.utils.config;

import android.content.Context;

import com.dratavan.xchat_android_library.utils.AppUtils;

import java.io.File;

/**
 * 应用级配置：app context、debug开关、app目录。由Application启动时设置。
 */
public enum BasicConfig {
    INSTANCE;

    private Context mAppContext;
    private boolean mDebuggable;

    public void setAppContext(Context context) {
        mAppContext = context;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public void setDebuggable(boolean debuggable) {
        mDebuggable = debuggable;
    }

    public boolean isDebuggable() {
        return mDebuggable;
    }

    /** 日志目录，在app私有目录下，不存在时创建 */
    public File getAppLogDir() {
        File dir = new File(mAppContext.getFilesDir(), "logs");
        // Creates any missing parent folders too; an existing folder is left as it is.
        dir.mkdirs();
        return dir;
    }

    public static String getLocalVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }
}
