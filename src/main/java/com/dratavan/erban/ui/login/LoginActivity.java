/*
 * Runs the login screen: phone-and-password login, WeChat and QQ login, plus links to
 * registration, password recovery, a login tip page and the user protocol. onCreate inflates the
 * layout, may show a kicked-offline notice, wires the views, asks for permissions, loads a login
 * tip and registers on the EventBus. The login button is enabled only while both field validators
 * pass and the protocol box is checked. Each login path shows a progress dialog and subscribes to
 * an AuthModel Single; success finishes the screen and an error is toasted. A LoginEvent on the
 * bus also closes the screen, and the loaded tip decides whether the QQ button logs in directly or
 * opens QQLoginSelectMemberTypeActivity.
 */
package com.dratavan.erban.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.dratavan.erban.AppNavigator;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button loginButton;
    private MaterialEditText accountEdit;
    private MaterialEditText passwordEdit;
    private CheckBox protocolCheckBox;
    private TextView protocolView;
    private ImageView wxLoginView;
    private ImageView qqLoginView;
    private TextView loginTipView;
    /**
     * Requested once in onCreate through checkPermission.
     */
    private final String[] permissions = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.RECORD_AUDIO
    };
    /**
     * Stays false until loadLoginTip2 receives an empty tip, so until then the QQ button opens the
     * member type screen instead of logging in; it is written from the tip subscription and read
     * in onClick.
     */
    private volatile boolean qqLoginDirect = false;//营销控制qq登录逻辑


    /**
     * Opens the login screen without the kicked-offline notice.
     */
    public static void launch(Context context) {
        launchWithKickOut(context, false);
    }

    /**
     * The KICK_OUT extra is read back by showKickedOutDialog during onCreate.
     */
    public static void launchWithKickOut(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("KICK_OUT", kickOut);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Uses only the intent and the dialog manager, so it can run before findViews has filled
        // the view fields.
        showKickedOutDialog();
        findViews();
        bindListeners();
        requestPermissions();
        // Asynchronous; the tip text and qqLoginDirect are set later, when the result arrives.
        loadLoginTip2();
        EventBus.getDefault().register(this);
        // Runs after bindListeners, so if the layout leaves the box unchecked, the checked-change
        // listener fires and re-evaluates the login button.
        protocolCheckBox.setChecked(true);
    }

    private void showKickedOutDialog() {
        boolean kickOut = getIntent().getBooleanExtra("KICK_OUT", false);
        if (kickOut) {
            // The kicked client type comes from the NIM AuthService and picks the device label
            // shown in the notice.
            int kickedClientType = NIMClient.getService(AuthService.class).getKickedClientType();
            String deviceName;
            // Codes 16, 4 and 32 get the web, desktop and server labels; any other value,
            // including an unknown one, is shown as mobile.
            switch (kickedClientType) {
                case 16:
                    deviceName = "网页端";
                    break;
                case 4:
                    deviceName = "电脑端";
                    break;
                case 32:
                    deviceName = "服务端";
                    break;
                default:
                    deviceName = "移动端";
            }
            // The OK handler is empty, so confirming only closes the dialog.
            getDialogManager().showOkDialog("你的帐号在" + deviceName + "登录，被踢出下线，请确定帐号信息安全",
                    "下线通知", true, true, false, false, new DialogManager.DialogActionListener() {
                @Override
                public void onOk() {
                }
            });
        }
    }

    private void requestPermissions() {
        // The granted callback is empty, so nothing further runs here once the permissions are
        // handled.
        checkPermission(() -> {
        }, R.string.ask_again, permissions);
    }

    private void findViews() {
        accountEdit = (MaterialEditText) findViewById(R.id.et_account);
        accountEdit.addValidator(new PhoneRequiredValidator("账号信息为空"));
        // Caps the account at 11 characters; text longer than that, typed or pasted, is cut.
        accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordEdit = findViewById(R.id.et_password);
        passwordEdit.addValidator(new PasswordValidator("密码格式不正确"));
        // Caps the password at 16 characters.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        protocolCheckBox = findViewById(R.id.cb_protocol);
        protocolView = findViewById(R.id.tv_protocol);
        wxLoginView = findViewById(R.id.img_wx_loging);
        qqLoginView = findViewById(R.id.img_qq_loging);
        loginTipView = findViewById(R.id.tv_login_tip);
    }

    private void bindListeners() {
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        // Starts disabled; only updateLoginButtonState turns it on.
        loginButton.setEnabled(false);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        loginTipView.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        // Every edit in either field re-runs the validators through updateLoginButtonState.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateLoginButtonState();
            }
        });
    }

    /**
     * validate() runs the field's validators and sets or clears its error. Because of the &&
     * order, when the account fails, the password validator is not run, so its error shown to the
     * user is not refreshed.
     */
    private void updateLoginButtonState() {
        if (accountEdit.validate() && passwordEdit.validate() && protocolCheckBox.isChecked()) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back moves the whole task to the background instead of finishing this activity, so the
        // screen is still there when the app is reopened.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(true);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // Filled only by the three login cases and passed to the statistics event as its
        // parameters.
        Map<String, String> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.btn_login:
                // Re-checks the errors that validate() left on the fields, because the button can
                // still be clicked after an earlier failed validation left an error.
                if (accountEdit.getError() != null) {
                    toast(accountEdit.getError().toString());
                    return;
                }
                // The account is lowercased before it is sent.
                String account = accountEdit.getText().toString().toLowerCase();
                if (passwordEdit.getError() != null) {
                    toast(passwordEdit.getError().toString());
                    return;
                }
                String password = passwordEdit.getText().toString();
                if (!protocolCheckBox.isChecked()) {
                    toast("请同意用户协议");
                    return;
                }
                getDialogManager().showProgressDialog(this, "正在登录...");
                AuthModel.get().login(account, password).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String json) {
                        getDialogManager().dismissDialog();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getDialogManager().dismissDialog();
                        toast(e.getMessage());
                    }
                });
                // The statistic is recorded right after subscribing, so it counts login attempts
                // whether or not they succeed.
                params.put("loginType", "mobile");
                StatisticManager.Instance().onEvent(this, StatisticsProtocol.Event.EVENT_LOGIN, "登录类型", params);
                break;
            case R.id.tv_login_tip:
                // Opens a fixed page under UriProvider.JAVA_WEB_URL in the in-app web view.
                CommonWebViewActivity.start(this, UriProvider.JAVA_WEB_URL + "/modules/rule/login_tips.html");
                break;
            case R.id.tv_protocol:
                CommonWebViewActivity.start(this, UriProvider.getUserProtocolUrl());
                break;

            case R.id.btn_register:
                AppNavigator.startRegister(this);
                break;

            case R.id.btn_forget:
                AppNavigator.startForgetPassword(this);
                break;

            case R.id.img_wx_loging:
                getDialogManager().showProgressDialog(this, "请稍后");
                AuthModel.get().wxLogin().subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String json) {
                        getDialogManager().dismissDialog();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getDialogManager().dismissDialog();
                        toast(e.getMessage());
                    }
                });
                params.put("loginType", "wechat");
                StatisticManager.Instance().onEvent(this, StatisticsProtocol.Event.EVENT_LOGIN, "登录类型", params);
                break;

            case R.id.img_qq_loging:
                // Direct QQ login only after loadLoginTip2 has seen an empty tip; otherwise the
                // user first chooses a member type on the next screen.
                if (qqLoginDirect) {//直接调用QQlogin
                    getDialogManager().showProgressDialog(this, "请稍后");
                    AuthModel.get().qqLogin().subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(String json) {
                            getDialogManager().dismissDialog();
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            getDialogManager().dismissDialog();
                            toast(e.getMessage());
                        }
                    });
                    params.put("loginType", "qq");
                    StatisticManager.Instance().onEvent(this, StatisticsProtocol.Event.EVENT_LOGIN, "登录类型", params);
                } else {
                    QQLoginSelectMemberTypeActivity.launch(this);
                }

                break;
        }
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        accountEdit = null;
        passwordEdit = null;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; any LoginEvent posted elsewhere closes this screen and its
     * progress dialog, even when the login did not start here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        getDialogManager().dismissDialog();
        finish();
    }

    /**
     * bindToLifecycle ties the subscription to this activity's lifecycle, and the returned
     * Disposable is deliberately ignored, hence the suppression.
     */
    @SuppressLint("CheckResult")
    private void loadLoginTip2() {
        MarketVerifyModel.get().loadLoginTip()
                .compose(bindToLifecycle())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String tip) throws Exception {
                        if (!TextUtils.isEmpty(tip)) {
                            // The tip is wrapped in parentheses, which shifts every index by one.
                            // For tip "ab如何登录", st is 2 in the tip, while the four characters sit
                            // at 3 to 7 in the wrapped text, so the span covers st + 1 to st + 5.
                            SpannableStringBuilder ssb = new SpannableStringBuilder("(" + tip + ")");
                            int st = tip.indexOf("如何登录");
                            if (st >= 0) {
                                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LoginActivity.this, R.color.color_589DE7)),
                                        st + 1, st + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            loginTipView.setText(ssb);
                        } else {
                            // An empty tip switches the QQ button to direct login.
                            qqLoginDirect = true;
                        }
                    }
                });
    }
}
