// Stands in for NIM UIKit's MoonUtil (com.netease.nim.uikit.business.session.emoji.MoonUtil): shows message text in a
// view; this UIKit has no emoji image set, so emoji tags stay as their text.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class MoonUtil {
    private MoonUtil() {
    }

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }
}
