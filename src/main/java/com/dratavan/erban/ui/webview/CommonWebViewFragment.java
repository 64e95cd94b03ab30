/*
 * A base fragment that shows a web page, where the layout's root view is the WebView itself.
 * initiate turns on JavaScript, attaches a JsBridge as androidJsObj and keeps navigation inside
 * the view. It then loads url, which a subclass must set before initiate runs. The bridge is told
 * each page's address as that page starts. The view is destroyed along with the fragment's view.
 */
package com.dratavan.erban.ui.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratavan.erban.base.BaseFragment;
import com.dratavan.xchat_android_library.annotation.ContentView;

/**
 * A page of the web site inside a tab. The subclass names its layout (a WebView) with
 * @ContentView and sets url in onInitArguments; links open inside the same view.
 */
public abstract class CommonWebViewFragment extends BaseFragment {

    protected String url;
    protected WebView webView;

    @Override
    public int getRootLayoutId() {
        // The layout id is read from the subclass's ContentView annotation.
        return getClass().getAnnotation(ContentView.class).value();
    }

    @Override
    public void onFindViews() {
        // The layout's root view must be the WebView, because any other view fails this cast.
        webView = (WebView) mView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void initiate() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setTextZoom(100);
        JsBridge jsBridge = new JsBridge(webView, getActivity());
        webView.addJavascriptInterface(jsBridge, "androidJsObj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Only links starting with http are loaded, and they load in this view. Because
                // true is returned for every link, any other scheme is dropped rather than handed
                // to the system.
                if (link.startsWith("http")) {
                    view.loadUrl(link);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                // The bridge records the address before the page's scripts run.
                jsBridge.setPageUrl(link);
                super.onPageStarted(view, link, favicon);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed and cleared here, so no later call reaches a WebView after the fragment's
            // view is gone.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
