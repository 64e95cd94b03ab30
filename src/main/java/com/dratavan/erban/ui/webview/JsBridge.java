package com.dratavan.erban.ui.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.web.bean.WebJsBeanInfo;
import com.dratavan.xchat_android_library.rxbus.RxBus;

/**
 * The object a page reaches as window.androidJsObj: who the user is, which tab opened the page,
 * and the title-bar notice the page wants shown (handed to the screen through RxBus).
 */
public class JsBridge {

    private final Activity activity;
    private int position;

    public JsBridge(WebView webView, Activity activity) {
        this.activity = activity;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @JavascriptInterface
    public int getPosition() {
        return position;
    }

    @JavascriptInterface
    public String getUid() {
        return String.valueOf(AuthModel.get().getCurrentUid());
    }

    @JavascriptInterface
    public String getTicket() {
        return AuthModel.get().getTicket();
    }

    /**
     * The page sends the same JSON that showTitleRightNoticeFuck() returns.
     */
    @JavascriptInterface
    public void showTitleRightNotice(String json) {
        WebJsBeanInfo info = JSON.parseObject(json, WebJsBeanInfo.class);
        if (info != null && !activity.isFinishing()) {
            RxBus.get().post(new WebJsBeanHolder().setBean(info));
        }
    }
}
