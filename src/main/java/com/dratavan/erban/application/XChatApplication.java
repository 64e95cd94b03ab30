package com.dratavan.erban.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.dratavan.erban.MainActivity;
import com.dratavan.xchat_android_core.Env;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.manager.IMMessageManager;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.utils.ChannelUtil;
import com.dratavan.xchat_android_library.utils.DeviceIdUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up what the screens read before any of them opens: the app context and flags, the server
 * url and the Retrofit client, the app-wide IM observers and notification entrance, and the
 * gift catalogue.
 */
public class XChatApplication extends Application {

    /** The setting that points the app at its server; without it the product url is used. */
    public static final String SERVER_URL_SETTING = "erban.server.url";

    @Override
    public void onCreate() {
        super.onCreate();
        BasicConfig.INSTANCE.setAppContext(this);
        BasicConfig.INSTANCE.setDebuggable((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        initRxNet(this, System.getProperty(SERVER_URL_SETTING, UriProvider.JAVA_WEB_URL));
        IMMessageManager.get().init();
        // a tapped message notification opens MainActivity, which opens the message's chat
        StatusBarNotificationConfig notificationConfig = new StatusBarNotificationConfig();
        notificationConfig.notificationEntrance = MainActivity.class;
        IMMessageManager.get().updateMessageNotiConfig(notificationConfig);
        // registers for LoginEvent, whose version check builds the home tabs (MarketVerifyUpdateEvent)
        MarketVerifyModel.get();
        // registers for LoginEvent, on which it loads the login user (or asks to complete the profile)
        UserModel.get();
        // loads the gift catalogue; its first get() must run here, on the main thread
        GiftModel.get();
    }

    /**
     * Points UriProvider at url and rebuilds the Retrofit client with the params every request
     * carries.
     */
    public static void initRxNet(Context context, String url) {
        Env.instance().init(url);
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("appVersion", BasicConfig.getLocalVersionName(context));
        params.put("channel", ChannelUtil.getChannel());
        params.put("deviceId", DeviceIdUtils.getDeviceId(context));
        RetrofitServiceCreator.init(params);
    }
}
