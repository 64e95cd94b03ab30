/*
 * Shows a rules screen by setting its layout and title bar, then loading the guide page at
 * UriProvider.IM_SERVER_URL plus a fixed path into the layout's WebView, keeping no other state.
 */
package com.dratavan.erban.ui.withdraw;

import android.os.Bundle;
import android.webkit.WebView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.UriProvider;

public class WithdrawRuleActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_rule);
        initTitleBar("提现规则");
        webView = (WebView) findViewById(R.id.wv_view);
        webView.loadUrl(UriProvider.IM_SERVER_URL + "/modules/guide/withdraw.html");
    }

}
