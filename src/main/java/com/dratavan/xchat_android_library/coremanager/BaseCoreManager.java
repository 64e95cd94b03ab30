/*
 * Base for core managers, giving subclasses the app Context from BasicConfig and shortcuts to
 * CoreClientDispatcher.
 */
package com.dratavan.xchat_android_library.coremanager;

import android.content.Context;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

public abstract class BaseCoreManager {
    protected Context getContext() {
        return BasicConfig.INSTANCE.getAppContext();
    }

    protected void notifyClients(Class<? extends Object> clientClz, String methodName, Object... args) {
        CoreClientDispatcher.notifyClients(clientClz, methodName, args);
    }

    /**
     * The varargs call passes an empty array, so only zero-parameter methods pass the dispatcher's
     * count check.
     */
    protected void notifyClients(Class<? extends Object> clientClz, String methodName) {
        CoreClientDispatcher.notifyClients(clientClz, methodName);
    }
}
