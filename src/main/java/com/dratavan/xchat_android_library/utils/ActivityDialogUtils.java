/*
 * Helpers for hiding the soft keyboard and for showing dialogs on an activity. Before the login
 * progress dialog is shown, any DialogFragments already showing on the activity are dismissed. The
 * dialog is created only when ActivityStateUtils reports the activity as still valid, and it is
 * returned so that the caller can close it.
 */
package com.dratavan.xchat_android_library.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityDialogUtils {

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window; a detached view
        // has no token and the keyboard stays.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideSoftInput(activity, view);
    }

    /** 显示新对话框前关掉该activity上已显示的对话框 */
    public static void beforeShowDialog(Activity activity) {
        if (activity instanceof FragmentActivity) {
            // getFragments lists only fragments of this activity's support manager, not nested
            // child fragments or framework dialogs.
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        }
    }

    /** 登录中的等待对话框，返回它以便登录结束时关掉；activity无效时为null */
    public static ProgressDialog showLoginDialog(Activity activity) {
        // Returns null for a finishing or destroyed activity, so the caller must null-check before
        // dismissing.
        if (ActivityStateUtils.isValid(activity)) {
            beforeShowDialog(activity);
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage("登录中...");
            dialog.show();
            return dialog;
        }
        return null;
    }
}
