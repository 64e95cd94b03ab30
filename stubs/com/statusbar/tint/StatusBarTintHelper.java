// Stand-in for the status bar tint helper (com.statusbar.tint), not served by Maven: the same tint as SystemBarTint's
// SystemBarTintManager, under the name BaseActivity uses.
package com.statusbar.tint;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarTintHelper extends SystemBarTintManager {
    public StatusBarTintHelper(Activity activity) {
        super(activity);
    }
}
