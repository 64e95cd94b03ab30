/*
 * Holds one shared instance that picks the server environment and hands the given base URL to
 * UriProvider. init chooses Test for debuggable builds and Product otherwise, while getUriSetting
 * reads a stored choice only on debuggable builds.
 */
package com.dratavan.xchat_android_core;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.pref.RedPointManager;

public class Env {
    private static final Env mEnv = new Env();
    public static final String PREF_SVC_BROADCAST_SETTING = "PREF_SVC_BROADCAST_SETTING";
    public static final String PREF_SVC_SETTING = "PREF_SVC_SETTING";
    public static final String PREF_URI_SETTING = "PREF_URI_SETTING";

    public void init(String url) {
        if (BasicConfig.INSTANCE.isDebuggable()) {
            UriProvider.init(UriSetting.Test,url);
        } else {
            UriProvider.init(UriSetting.Product,url);
        }
    }

    private Env() {
    }

    public static Env instance() {
        return mEnv;
    }

    /**
     * 是否采用调试的url
     */
    public boolean isUriDev() {
        return getUriSetting() == UriSetting.Dev;
    }

    public UriSetting getUriSetting() {
        if(BasicConfig.INSTANCE.isDebuggable()){
            // The stored int is an index into the enum order, so 0 is Dev, 1 is Product and 2 is
            // Test; the -1 default or any out-of-range value falls through to Product.
            int setting = RedPointManager.getInstance(BasicConfig.INSTANCE.getAppContext()).getInt(PREF_URI_SETTING, -1);
            if (setting > -1 && setting < UriSetting.values().length)
                return UriSetting.values()[setting];
        }
        return UriSetting.Product;
    }

    public static enum UriSetting {
        Dev,
        Product,
        Test
    }
}
