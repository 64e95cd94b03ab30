/*
 * Holds the server base URLs in mutable static fields and builds page URLs by appending paths to
 * them when a getter is called. init picks the hosts: Product sets the production host, and Test
 * reads the cached "enviroment" value to choose between production, a stored debug URL, and the
 * beta host. Getters called before init, or after init with any other setting, use the default
 * hosts, which differ in scheme (http versus https).
 */
package com.pelridor.xchat_core;

import android.text.TextUtils;

import com.pelridor.xchat_framework.util.config.BasicConfig;
import com.pelridor.xchat_framework.util.util.cache.CacheStore;

public class UriProvider {

    public static String JAVA_WEB_URL = "http://www.default-host.example";

    public static String IM_SERVER_URL = "https://www.default-host.example";

    /**
     * Set only by initDevUri(String); initTestUri reuses it, so a custom base URL stored earlier
     * wins over the beta host.
     */
    private static String DEBUG_URL;


    /**
     * Any setting other than Product or Test leaves every field unchanged.
     */
    public static void init(Env.UriSetting uriSetting) {
        if (uriSetting == Env.UriSetting.Product) {
            initProductUri();
        } else if (uriSetting == Env.UriSetting.Test) {
            initTestUri();
        }
    }

    public static void initDevUri() {
        JAVA_WEB_URL = "https://beta.app-server.example";
        IM_SERVER_URL = "https://beta.app-server.example";
    }

    /**
     * Storing baseUrl also lets a later init(Test) with a non-zero environment restore it.
     */
    public static void initDevUri(String baseUrl) {
        DEBUG_URL = baseUrl;
        JAVA_WEB_URL = baseUrl;
        IM_SERVER_URL = baseUrl;
    }


    public static void initProductUri() {

        JAVA_WEB_URL = "https://www.app-server.example";
        IM_SERVER_URL = "https://www.app-server.example";
    }

    private static void initTestUri() {
        // 0 selects the production environment
        int enviroment = CacheStore.from(BasicConfig.INSTANCE.getAppContext()).getInt("enviroment");
        if (enviroment == 0) {
            initProductUri();
        } else if (!TextUtils.isEmpty(DEBUG_URL)) {
            initDevUri(DEBUG_URL);
        } else {
            initDevUri();
        }
    }


    //******************************* h5接口uri begin*****************************************

    public static String getGroupResourceBaseUri() {
        // Built on JAVA_WEB_URL, while several getters below use IM_SERVER_URL; each init path
        // shown sets both to the same host.
        return JAVA_WEB_URL + "/app/service/resource/list";
    }

    public static String getLotteryActivityPage() {
        return IM_SERVER_URL + "/activity/double12/index.html";
    }

    public static String getNobleOrderPage() {
        return IM_SERVER_URL + "/modules/noble/order.html";
    }

    public static String getRoomBg() {
        return IM_SERVER_URL + "/modules/noble/roomBgList.html";
    }

    public static String getNobleIntroducePage() {
        return IM_SERVER_URL + "/modules/noble/intro.html";
    }

    public static String getNobleHomePage() {

        return IM_SERVER_URL+"/modules/noble/homepage.html";
    }
    public static String getNobleIntro() {

        // Relative path with no host or leading slash, so the caller must resolve it against a
        // base URL.
        return "modules/noble/intro.html";
    }


    public static String getUserLevelUrl() {
        // Also relative, like the path returned by getUserCUrl.
        return "modules/level/levelExper.html";
    }

    public static String getUserCUrl() {
        return "modules/level/levelCharm.html";
    }
    public static String getErbanTopMessageUrl() {
        return JAVA_WEB_URL + "/modules/headNews/index.html";
    }


    public static String getCreateFamilyUrl() {
        return JAVA_WEB_URL + "/modules/family/create.html";
    }

    public static String getFamilyInstructionUrl() {
        return JAVA_WEB_URL + "/modules/family/handbook.html";
    }

    public static String getFamilyCurrencyHelpUrl() {
        return JAVA_WEB_URL + "/modules/family/faq.html";
    }


    //******************************* h5接口uri end*****************************************


    //******************************* M+接口uri begin*****************************************
    public static String getWMCPAChannelStatisticUrl(){
        // Fixed external host; init never changes it.
        return "http://stats.partner.example/effect.php?type=ef&pid=PARTNER_ID";
    }
    //******************************* M+接口uri end*****************************************
}
