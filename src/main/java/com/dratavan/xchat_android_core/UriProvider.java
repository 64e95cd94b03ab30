/*
 * Keeps mutable static base URLs for the web and IM servers and builds page addresses by appending
 * fixed paths to them. Env.init calls init with the environment. Product puts the given URL in
 * both bases, and Test picks between that URL and a remembered debug URL using a stored flag. The
 * getters read the fields at call time, so before init they return the placeholder defaults.
 */
package com.dratavan.xchat_android_core;

import android.text.TextUtils;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.pref.RedPointManager;

public class UriProvider {
    public static String JAVA_WEB_URL = "http://www.app.example";
    /**
     * Remembered dev URL; once set by initDevUri, later Test initialisations reuse it instead of
     * the URL passed in.
     */
    private static String DEBUG_URL;

    public static String IM_SERVER_URL = "https://www.app.example";

    /**
     * Dev matches neither branch, so the base URLs are left unchanged.
     */
    public static void init(Env.UriSetting uriSetting, String url) {
        if (uriSetting == Env.UriSetting.Product) {
            initProductUri(url);
        } else if (uriSetting == Env.UriSetting.Test) {
            initTestUri(url);
        }
    }

    /**
     * Public, so callers can point all three fields at a custom URL, which also becomes the
     * DEBUG_URL used by later Test inits.
     */
    public static void initDevUri(String url) {
        DEBUG_URL = url;
        JAVA_WEB_URL = url;
        IM_SERVER_URL = url;
    }

    private static void initProductUri(String url) {
        JAVA_WEB_URL = url;
        IM_SERVER_URL = url;
    }

    private static void initTestUri(String url) {
        // A stored value of 0 selects product addresses even in a Test build. Any other value uses
        // the remembered debug URL, falling back to the given URL when none is set.
        if (RedPointManager.getInstance(BasicConfig.INSTANCE.getAppContext()).getInt("enviroment") == 0) {
            initProductUri(url);
        } else if (!TextUtils.isEmpty(DEBUG_URL)) {
            initDevUri(DEBUG_URL);
        } else {
            initDevUri(url);
        }
    }

    public static String getGroupResourceBaseUri() {
        return JAVA_WEB_URL.concat("/app/service/resource/list");
    }

    public static String getLotteryActivityPage() {
        return IM_SERVER_URL.concat("/activity/double12/index.html");
    }

    public static String getNobleOrderPage() {
        return IM_SERVER_URL.concat("/modules/noble/order.html");
    }

    public static String getRoomBg() {
        return IM_SERVER_URL.concat("/modules/noble/roomBgList.html");
    }

    //旧版贵族购买的页面地址
    public static String getNobleIntroducePage() {
        return IM_SERVER_URL.concat("/modules/noble/intro.html");
    }

    //贵族权限页面地址
    public static String getNobleHomePage() {
        return IM_SERVER_URL.concat("/modules/noble/homepage.html");
    }

    //贵族介绍
    public static String getNobleIntro() {
        // Unlike the other getters, this returns a relative path with no base URL and no leading
        // slash.
        return "modules/nobles/intro.html";
    }

    /**
     * 用户ILevel
     * @return 用户等级介绍页
     */
    public static String getUserLevelUrl(){
        return JAVA_WEB_URL.concat("/modules/level/my-level.html?type=user");
    }

    /**
     * 魅力ILevel
     * @return 魅力等级介绍页
     */
    public static String getUserCharmLevelUrl(){
        return JAVA_WEB_URL.concat("/modules/level/my-level.html?type=charm");
    }

    public static String getErbanTopMessageUrl(){
        return JAVA_WEB_URL.concat("/modules/headNews/index.html");
    }

    public static String getRelatedToMeHeadLineUrl(){
        return JAVA_WEB_URL.concat("/modules/headNews/index.html?atMe=1");
    }

    /**
     * 创建家族地址
     */
    public static String getCreateFamilyUrl() {
        return JAVA_WEB_URL.concat("/modules/family/create.html");
    }

    /**
     * 家族指南
     */
    public static String getFamilyInstructionUrl() {
        return JAVA_WEB_URL.concat("/modules/family/handbook.html");
    }
    /**
     * 家族币说明
     */
    public static String getFamilyCurrencyHelpUrl() {
        return JAVA_WEB_URL.concat("/modules/family/faq.html");
    }
    public static String getReportPageUrl() {
        return JAVA_WEB_URL.concat("/modules/report/index.html");
    }
    public static String getReportWallUrl() {
        return  JAVA_WEB_URL.concat("/modules/inform/inform-list.html");
    }
    public static String getPublicChatHallHelpUrl() {
        return JAVA_WEB_URL.concat("/modules/inform/help.html");
    }

    /**
     * 注册协议
     */
    public static String getUserProtocolUrl() {
        return JAVA_WEB_URL.concat("/modules/guide/protocol.html");
    }

    /**
     * 违规贴图推荐和违规贴图的DU
     */
    public static String getUserReportUrl() {
        return JAVA_WEB_URL.concat("/modules/inform/index.html");
    }
}
