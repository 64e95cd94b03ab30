/*
 * Holds no state, so each call stands alone. Some methods start an activity with a plain explicit
 * Intent. Others hand a uid or a 0 to the target activity's own start method. The web pages open
 * in CommonWebViewActivity with a URL built from UriProvider.
 */
package com.dratavan.erban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratavan.erban.ui.login.AddUserInfoActivity;
import com.dratavan.erban.ui.login.ForgetPswActivity;
import com.dratavan.erban.ui.login.RegisterActivity;
import com.dratavan.erban.ui.setting.SettingActivity;
import com.dratavan.erban.ui.user.ModifyPhotosActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.user.UserInfoModifyActivity;
import com.dratavan.erban.ui.wallet.WalletActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;

/**
 * Opens the app's screens from anywhere: login flows, my profile and wallet, settings pages and
 * reports.
 */
public class AppNavigator {

    /**
     * The Intent carries no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity here and in
     * the other plain startActivity calls.
     */
    public static void startSetting(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void startRegister(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    public static void startForgetPassword(Context context) {
        context.startActivity(new Intent(context, ForgetPswActivity.class));
    }

    /** Asks a new user for gender, avatar, nick and birthday. */
    public static void startCompleteInfo(Context context) {
        context.startActivity(new Intent(context, AddUserInfoActivity.class));
    }

    public static void startMyWallet(Context context) {
        WalletActivity.start(context, 0);
    }

    public static void startUserInfo(Context context, long uid) {
        UserInfoActivity.Launcher.start(context, uid);
    }

    public static void startUserInfoModify(Context context, long uid) {
        UserInfoModifyActivity.start(context, uid);
    }

    /**
     * Takes an Activity rather than any Context because ModifyPhotosActivity.start is handed an
     * Activity.
     */
    public static void startModifyPhotos(Activity activity, long uid) {
        ModifyPhotosActivity.start(activity, uid);
    }

    /** Opens the report page for the user (or the room of the user) with this uid. */
    public static void startReport(Context context, long uid) {
        // The uid goes in as a query parameter, so uid 12345 opens the report page URL followed by
        // "?reportUid=12345".
        CommonWebViewActivity.start(context, UriProvider.getReportPageUrl() + "?reportUid=" + uid);
    }

    public static void startContactUs(Context context) {
        // This page and the help page below are fixed paths under UriProvider.JAVA_WEB_URL, with
        // no user data in the URL.
        CommonWebViewActivity.start(context, UriProvider.JAVA_WEB_URL + "/modules/guide/contact.html");
    }

    public static void startHelp(Context context) {
        CommonWebViewActivity.start(context, UriProvider.JAVA_WEB_URL + "/modules/guide/help.html");
    }
}
