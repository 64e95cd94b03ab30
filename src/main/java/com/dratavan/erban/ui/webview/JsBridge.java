package com.dratavan.erban.ui.webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.web.bean.WebJsBeanInfo;
import com.dratavan.xchat_android_library.rxbus.RxBus;

/**
 * The object a page reaches as window.androidJsObj: who the user is (told only to the app's own
 * pages, on its server's hosts), which tab opened the page, and the title-bar notice the page wants
 * shown (handed to the screen through RxBus).
 */
public class JsBridge {

    private final Activity activity;
    private int position;
    private volatile String pageUrl;

    public JsBridge(WebView webView, Activity activity) {
        this.activity = activity;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The web view's client reports each page as it starts (on the UI thread). */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    // the page calls come on a background thread, so the web view itself is not asked for its url
    private boolean onOwnPage() {
        String url = pageUrl;
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(UriProvider.JAVA_WEB_URL).getHost())
                || host.equalsIgnoreCase(Uri.parse(UriProvider.IM_SERVER_URL).getHost()));
    }

    @JavascriptInterface
    public int getPosition() {
        return position;
    }

    @JavascriptInterface
    public String getUid() {
        // any other page gets what it would with no one logged in
        return onOwnPage() ? String.valueOf(AuthModel.get().getCurrentUid()) : "0";
    }

    @JavascriptInterface
    public String getTicket() {
        return onOwnPage() ? AuthModel.get().getTicket() : "";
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
