package com.dratavan.erban.common.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The waiting dialog shown while a login is in progress.
 */
public class LoginDialog extends ProgressDialog {

    public LoginDialog(Context context) {
        super(context);
        setMessage("登录中...");
        setCancelable(false);
    }
}
