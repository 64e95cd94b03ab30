/*
 * Dispatches on the router type with a switch and starts the matching activity from the given
 * context. Types that need a value check it first. ROOM and PERSON go on only with a digits-only
 * value, which is then parsed to a long, while H5, FAMILY and TEAM only need it non-empty. The
 * remaining cases ignore routerValue and open a fixed screen, and unknown types reach default and
 * do nothing.
 */
package com.dratavan.erban.ui.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.decoration.view.MyDecorationActivity;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.home.activity.NewUserListActivity;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallHomeActivity;
import com.dratavan.erban.team.view.NimTeamMessageActivity;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.setting.ModifyPwdActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.wallet.RedBagActivity;
import com.dratavan.erban.ui.wallet.WalletActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.im.custom.bean.RouterType;

/**
 * Opens the screen a message's router type points at (RouterType), with the router value as its
 * argument: a room owner's uid, a url, a user's uid, a family id or a team id. Types with no
 * screen of their own, or a value the screen can't take, are ignored.
 */
public class ImRouter {

    public static void route(Context context, int routerType, String routerValue) {
        switch (routerType) {
            case RouterType.ROOM:
                if (isUid(routerValue)) AVRoomActivity.start(context, Long.parseLong(routerValue));
                break;
            case RouterType.H5:
                if (!TextUtils.isEmpty(routerValue)) CommonWebViewActivity.start(context, routerValue);
                break;
            case RouterType.WALLET:
                WalletActivity.start(context, 0);
                break;
            case RouterType.RED:
                // RED and BINDING_PHONE use no start helper here, so a plain explicit intent is
                // built.
                context.startActivity(new Intent(context, RedBagActivity.class));
                break;
            case RouterType.RECHARGE:
                ChargeActivity.start(context);
                break;
            case RouterType.PERSON:
                if (isUid(routerValue)) UserInfoActivity.Launcher.start(context, Long.parseLong(routerValue));
                break;
            case RouterType.CAR:
                // CAR and DECORATION open the same screen and differ only by this argument: 1
                // here, 0 for DECORATION.
                MyDecorationActivity.start(context, 1);
                break;
            case RouterType.DECORATION:
                MyDecorationActivity.start(context, 0);
                break;
            case RouterType.FAMILY:
                if (!TextUtils.isEmpty(routerValue)) FamilyHomeActivity.start(context, routerValue);
                break;
            case RouterType.TEAM:
                if (!TextUtils.isEmpty(routerValue)) NimTeamMessageActivity.start(context, routerValue);
                break;
            case RouterType.NEW_USER:
                NewUserListActivity.start(context);
                break;
            case RouterType.PUBLIC_CHAT_HALL:
                PublicChatHallHomeActivity.start(context);
                break;
            case RouterType.BINDING_PHONE:
                context.startActivity(new Intent(context, BinderPhoneActivity.class));
                break;
            case RouterType.SETTING_PAY_PWD:
                // Opens the password screen in its pay-password modify mode.
                ModifyPwdActivity.start(context, ModifyPwdActivity.MODE_MODIFY_PAY);
                break;
            // Any type not listed above opens nothing and raises no error.
            default:
                break;
        }
    }

    private static boolean isUid(String value) {
        // Null or empty is rejected first, and isDigitsOnly then rejects signs and letters. So
        // "-5" or "12a" open nothing, while "1024" is parsed.
        return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value);
    }
}
