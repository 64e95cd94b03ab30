/*
 * Common AppCompatDialog parent for the notice dialogs. It only adds a constructor that passes the
 * theme id through.
 */
package com.dratavan.erban.ui.widget.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

}
