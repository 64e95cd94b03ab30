/*
 * Maps a string jump target to a native screen: "1" posts a rank-board event on RxBus2, "2" opens
 * the decoration store for the current user, and any other value is only logged.
 */
package com.dratavan.erban.home.util;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_library.rxbus.RxBus2;

public class HomeNavigator {
    //处理原生页面跳转
    public static void handleJump(Context context, String target) {
        if ("1".equals(target)) {
            RxBus2.post("JUMP_RANK_BOARD_STRING");
        } else if ("2".equals(target)) {
            long uid = AuthModel.get().getCurrentUid();
            // No screen opens when the current uid is zero or negative.
            if (uid > 0) {
                DecorationStoreActivity.start(context, uid);
            }
        } else {
            Logger.e("未知app原生页面 跳转类型...");
        }
    }

}
