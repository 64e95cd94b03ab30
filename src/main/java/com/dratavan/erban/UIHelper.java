/*
 * Builds a title-less Dialog whose only content is a WebView that loads the monster page for
 * monsterId from UriProvider.IM_SERVER_URL. The dialog is then sized to a share of the screen.
 */
package com.dratavan.erban;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.dratavan.xchat_android_core.UriProvider;

/**
 * Pop-ups shared by several screens.
 */
public class UIHelper {

    /**
     * Shows the page of the egg a hunted monster dropped (its auction page) in a pop-up.
     */
    public static void popupMonsterEggInfoDialog(Context context, String monsterId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(context);
        // JavaScript is switched on before loadUrl, so the page loads with scripts enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(UriProvider.IM_SERVER_URL + "/modules/monster/index.html?monsterId=" + monsterId);
        dialog.setContentView(webView);
        // A tap outside the dialog closes it, and the dialog has no close button of its own.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // The dialog takes 90% of the screen width and 70% of its height, so a 1080 x 1920
            // screen gives 972 x 1344.
            int width = context.getResources().getDisplayMetrics().widthPixels * 9 / 10;
            int height = context.getResources().getDisplayMetrics().heightPixels * 7 / 10;
            // A height of 0 or less falls back to WRAP_CONTENT, while the width is always used as
            // computed.
            window.setLayout(width, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
