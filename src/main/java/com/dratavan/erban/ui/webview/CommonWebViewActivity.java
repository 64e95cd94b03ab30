/*
 * Hosts a WebView for the URL passed in the start intent, with a title bar that takes each page's
 * title, a simulated loading bar and an optional right-side notice or share button. A custom
 * WebViewClient intercepts every navigation: Alipay schemes and tel links go to other apps, while
 * http(s) links load in place. After each page finishes, a script on the page is asked for a
 * notice description; the same description can also arrive over RxBus as a WebJsBeanHolder. Both
 * paths store it in jsBeanInfo and call applyNotice, and the share dialog later reads jsBeanInfo
 * to share the page.
 */
package com.dratavan.erban.ui.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.ui.widget.ShareDialog;
import com.dratavan.xchat_android_core.share.ShareModel;
import com.dratavan.xchat_android_core.web.bean.WebJsBeanInfo;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class CommonWebViewActivity extends BaseActivity implements ShareDialog.ShareListener {
    private WebView webView;
    private String url;
    private WebChromeClient chromeClient;
    private TitleBar titleBar;

    private CommonWebViewActivity activity;

    private ImageView shareImage;
    private ProgressBar progressBar;
    private TextView titleRightView;

    /**
     * Last notice description received from the page or from RxBus. applyNotice switches on its
     * type, and onPlatformChosen shares its data.
     */
    private WebJsBeanInfo jsBeanInfo;

    /**
     * Only navigations seen by shouldOverrideUrlLoading update this; onBackPressed checks it for
     * the payment-success page.
     */
    private String lastLoadedUrl;
    private int position;

    /**
     * Sends no position extra, so position ends up as 1.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startWithPosition(Context context, String url, int position) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        initTitleBar("");
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        Logger.d("CommonWebView Url -------" + url);
        position = intent.getIntExtra("position", 0);
        // A missing extra defaults to 0, so the value handed to JsBridge is one higher: an extra
        // of 2 becomes 3.
        position += 1;
        activity = this;
        // Views must be bound before setupShareClick and initWebView use them, and initWebView
        // must run before loadUrl so the clients and bridge are in place for the first page.
        bindViews();
        setupShareClick();
        initWebView();
        loadUrl(url);
        // Notices pushed over RxBus are observed on the main thread because applyNotice changes
        // views; the subscription ends at DESTROY.
        RxBus.get().toObservable(WebJsBeanHolder.class).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<WebJsBeanHolder>) jsInfoEvent -> {
                    WebJsBeanInfo jsBeanInfo = jsInfoEvent.getBean();
                    if (jsBeanInfo != null) {
                        // The field is set first because applyNotice reads the type from the
                        // field, not from its argument.
                        this.jsBeanInfo = jsBeanInfo;
                        applyNotice(jsBeanInfo.getData());
                    }
                });
    }

    private void setupShareClick() {
        shareImage.setOnClickListener(view -> {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.setListener(this);
            shareDialog.setType(4);
            shareDialog.show();
        });
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.webview);
        titleBar = (TitleBar) findViewById(R.id.title);
        shareImage = (ImageView) findViewById(R.id.img_share);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        titleRightView = (TextView) findViewById(R.id.tv_title_right);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Starts the simulated progress ticker before anything loads; it climbs to 96, and
        // onPageFinished sets 100 and hides the bar.
        handler.post(progressRunnable);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some http subresources instead of
            // blocking all mixed content.
            webView.getSettings()
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Fixed at 100 so the system font-size setting does not scale page text.
        webView.getSettings().setTextZoom(100);
        JsBridge jsBridge = new JsBridge(webView, this);
        jsBridge.setPosition(position);
        // Page scripts reach the bridge as window.androidJsObj; its position is set before any
        // page loads.
        webView.addJavascriptInterface(jsBridge, "androidJsObj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.e("shouldOverrideUrlLoading--------" + url);
                lastLoadedUrl = url;
                // Alipay links go to the system; if no app can handle them, startActivity throws
                // and a dialog offers the download page instead.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(CommonWebViewActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", (dialog, which) -> {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }).setNegativeButton("取消", null).show();
                    }
                } else if (url.contains("tel:")) {
                    String mobile = url.substring(url.lastIndexOf("/") + 1);
                    Logger.e("mobile----------->", mobile);
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse(mobile.startsWith("tel:") ? mobile : "tel:" + mobile);
                    intent.setData(data);
                    // ACTION_CALL dials directly and needs CALL_PHONE; without it the permission
                    // is requested with code 1 and no call starts here.
                    if (ActivityCompat.checkSelfPermission(CommonWebViewActivity.this, Manifest
                            .permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(CommonWebViewActivity.this, new
                                String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    webView.loadUrl(url);
                }
                // Returning true means the WebView never navigates on its own, so URLs that match
                // no branch are dropped.
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                jsBridge.setPageUrl(url);
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                // Any certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Logger.e("onPageFinished--------" + url);
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                // The notice and share views are hidden on every finished page, so nothing carries
                // over from a previous page; the script result below may show them again.
                titleRightView.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
                try {
                    // The function's result arrives JSON-encoded, and a null or undefined return
                    // comes back as the text null. That text is checked case-insensitively before
                    // parsing into WebJsBeanInfo.
                    CommonWebViewActivity.this.webView.evaluateJavascript("showTitleRightNoticeFuck()", s -> {
                        if (!TextUtils.isEmpty(s)) {
                            String str = s.toLowerCase();
                            if (!"null".equals(str)) {
                                jsBeanInfo = JSON.parseObject(s, WebJsBeanInfo.class);
                                if (jsBeanInfo != null) {
                                    WebJsBeanInfo.DataBean dataBean = jsBeanInfo.getData();
                                    if (dataBean != null) {
                                        applyNotice(dataBean);
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(webView, url);
            }
        });
        chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(final WebView view, final String title) {
                super.onReceivedTitle(view, title);
                titleBar.setTitle(title);
            }
        };
        webView.setWebChromeClient(chromeClient);
        if (titleBar != null) {
            titleBar.setImmersive(false);
            titleBar.setTitleColor(getResources().getColor(R.color.back_font));
            titleBar.setLeftImageResource(R.drawable.arrow_left);
            // Steps back through WebView history and closes only when there is none; unlike
            // onBackPressed, it does not check lastLoadedUrl.
            titleBar.setLeftClickListener(view -> {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            });
        }
        // Appends two tokens to the default user agent so every request from this view carries
        // them.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " tutuAppAndroid erbanAppAndroid");
    }

    /**
     * Type 1 shows right-side title text that loads the notice link in this WebView when tapped;
     * type 2 reveals the share button; any other type leaves both hidden. Precondition: jsBeanInfo
     * must be non-null, since the type is read from the field.
     */
    private void applyNotice(WebJsBeanInfo.DataBean dataBean) {
        switch (jsBeanInfo.getType()) {
            case 1:
                // Type 2 needs no data, so only type 1 checks for null.
                if (dataBean == null) {
                    break;
                }
                titleRightView.setVisibility(View.VISIBLE);
                titleRightView.setText(dataBean.getTitle());
                titleRightView.setOnClickListener(view -> webView.loadUrl(dataBean.getLink()));
                break;
            case 2:
                shareImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    private Handler handler = new Handler();
    private ProgressTicker progressRunnable = new ProgressTicker(this);
    /**
     * Simulated progress, starting at 0 and advanced only by ProgressTicker.
     */
    private int progress;

    // Advances the loading progress bar in steps of 3 until it reaches 96.
    private static class ProgressTicker implements Runnable {
        /**
         * A weak reference, so a pending tick does not keep a finished activity alive.
         */
        private WeakReference<CommonWebViewActivity> activityRef;

        ProgressTicker(CommonWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CommonWebViewActivity activity = activityRef.get();
            if (activity != null) {
                // From 0 it takes 32 ticks of 3 to reach 96, at least 320 ms at 10 ms apart, after
                // which it stops reposting.
                if (activity.progress < 96) {
                    int progress = activity.progress + 3;
                    activity.progress = progress;
                    activity.progressBar.setProgress(progress);
                    activity.handler.postDelayed(activity.progressRunnable, 10);
                }
            }
        }
    }

    public void loadUrl(String s) {
        webView.loadUrl(s);

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // After the payment-success page, a back press closes the activity instead of going
            // back into the payment pages.
            if (!TextUtils.isEmpty(lastLoadedUrl) && lastLoadedUrl.contains("modules/noble/paySuccess.html")) {
                finish();
            } else {
                webView.goBack();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDefaultShare() {

    }

    @Override
    public void onPlatformChosen(Platform platform) {
        if (jsBeanInfo != null && jsBeanInfo.getData() != null) {
            // Bound to the activity lifecycle; success shows a toast and a failure shows the
            // error's message.
            ShareModel.get().shareH5(jsBeanInfo.getData(), platform).compose(bindToLifecycle())
                    .subscribe(s -> onShareWebView(), e -> onShareViewRedError(e.getMessage()));
        }
    }


    public void onShareWebView() {
        toast("分享成功");
    }

    public void onShareWebViewError() {
        toast("分享失败，请重试");
    }

    public void onShareWebViewCanle() {
        toast("取消分享");
    }

    public void onShareViewRedError(String message) {
        toast(message);
    }

    /**
     * Reloads the URL from the start intent, not the current page.
     */
    public void onRecieveNeedRefreshWebView() {
        if (!StringUtil.isEmpty(url)) {
            loadUrl(url);
        }
    }


    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Pending ticks are removed before the handler is dropped, so none runs after destroy.
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
            handler = null;
        }
        if (webView != null) {
            // Loading is stopped before destroy releases the WebView.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
