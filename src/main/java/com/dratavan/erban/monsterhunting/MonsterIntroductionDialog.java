/*
 * Shows the monster-hunting rules in a WebView inside a dialog with a close button. The page
 * address is UriProvider.IM_SERVER_URL plus a fixed path, so it follows whichever server that
 * constant names.
 */
package com.dratavan.erban.monsterhunting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.UriProvider;

/**
 * The rules of monster hunting, read from the server's introduction page.
 */
public class MonsterIntroductionDialog extends DialogFragment {

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_monster_introduction, container, false);
        WebView webView = rootView.findViewById(R.id.web_view);
        // Loading starts as the view is created, so the page is fetched again each time the
        // dialog's view is recreated.
        webView.loadUrl(UriProvider.IM_SERVER_URL + "/modules/monster/intro.html");
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        return rootView;
    }
}
