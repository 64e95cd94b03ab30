/*
 * Shows the login screen, first warning the user if they were started after being kicked offline,
 * then asking for runtime permissions and loading an optional tip from MarketVerifyModel into a
 * label. The login button checks that account and password are non-empty, passes them to IAuthCore
 * and shows a cancelable progress dialog; the two icon buttons call wxLogin or qqLogin instead,
 * and each of these three paths records a login-type statistic event. The outcome arrives later
 * through the @CoreEvent handlers onLogin and onLoginFail, which both dismiss the dialog, and
 * success also finishes the activity. Back is intercepted so the task moves to the background
 * rather than leaving this screen.
 */
package com.pelridor.erban.ui.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseActivity;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.NavigationUtils;
import com.pelridor.xchat_core.auth.AccountInfo;
import com.pelridor.xchat_core.auth.IAuthClient;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.market_verify.MarketVerifyModel;
import com.pelridor.xchat_core.statistic.StatisticManager;
import com.pelridor.xchat_core.statistic.protocol.StatisticsProtocol;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.util.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> 登录界面 </p>
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All five are requested together by requestPermissions through checkPermission, with
     * R.string.ask_again passed alongside them.
     */
    private final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO};

    private MaterialEditText accountEdit;
    private MaterialEditText passwordEdit;
    private String checkTip;
    private ImageView wxLoginView;
    private ImageView qqLoginView;
    private TextView loginTipView;

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * kickOut is stored under the "KICK_OUT" extra that showKickOutDialog reads in onCreate; the
     * one-argument overload passes false, so no kick-out dialog appears.
     */
    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("KICK_OUT", kickOut);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        showKickOutDialog();
        // initViews must run before bindClickListeners, which calls setOnClickListener on
        // wxLoginView and qqLoginView; those fields are null until initViews assigns them.
        initViews();
        bindClickListeners();
        requestPermissions();
        loadLoginTip2();
    }

    @SuppressLint("CheckResult")
    private void loadLoginTip2() {
        // bindToLifecycle ties the subscription to this activity's lifecycle; the raw Consumer
        // receives Object and casts it to String before use.
        MarketVerifyModel.get().loadLoginTip().compose(this.bindToLifecycle()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                setLoginTip((String)o);
            }

            public void setLoginTip(String value) throws Exception {
                // A null or empty tip leaves the label as laid out; otherwise a value of abc is
                // shown as (abc).
                if (!TextUtils.isEmpty(value)) {
                    loginTipView.setText("(" + value + ")");
                }
            }
        });
    }

    private void showKickOutDialog() {
        if (getIntent().getBooleanExtra("KICK_OUT", false)) {
            String clientTip;
            // Values 4, 16 and 32 pick the labels in their cases; any other value, including 0,
            // falls through to the default label.
            switch (NIMClient.getService(AuthService.class).getKickedClientType()) {
                case 4:
                    clientTip = "电脑端";
                    break;
                case 16:
                    clientTip = "网页端";
                    break;
                case 32:
                    clientTip = "服务端";
                    break;
                default:
                    clientTip = "移动端";
                    break;
            }

            // onOk is empty, so confirming the dialog only closes it.
            getDialogManager().showOkDialog("你的帐号在" + clientTip + "登录，被踢出下线，请确定帐号信息安全",
                    "下线通知", true, true, false, false, new DialogManager.DialogCallback() {
                        @Override
                        public void onOk() {

                        }
                    });
        }
    }

    // 请求各种权限
    private void requestPermissions() {
        // The granted callback is empty, so nothing extra runs after permissions are granted.
        checkPermission(() -> {
        }, R.string.ask_again, permissions);
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
    }

    private void initViews() {
        accountEdit = findViewById(R.id.et_account);
        accountEdit.a(new AccountValidator("Only Integer Valid!", "\\d+"));
        // The length filters drop typed characters past 11 for the account and past 16 for the
        // password.
        accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordEdit = findViewById(R.id.et_password);
        passwordEdit.a(new PasswordValidator("Only Integer Valid!", "\\d+"));
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        wxLoginView = findViewById(R.id.img_wx_loging);
        qqLoginView = findViewById(R.id.img_qq_loging);
        loginTipView = findViewById(R.id.tv_login_tip);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, and moveTaskToBack(true) sends the whole task to
        // the background; any other key goes to the superclass.
        boolean flag = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            moveTaskToBack(true);
            return flag;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        String account;
        String password;
        Map<String, String> loginType = new HashMap<>();
        switch (v.getId()) {
            case R.id.btn_login: {
                // The account is lowercased before checking and sending, so AbC is sent as abc;
                // the password is used exactly as typed.
                account = accountEdit.getText().toString().toLowerCase();
                password = passwordEdit.getText().toString();
                if (checkInput(account, password)) {
                    CoreManager.getCore(IAuthCore.class).login(account, password);
                    // The dismiss listener is empty, so cancelling the dialog only hides it and
                    // does not withdraw the login call made on the line before.
                    showProgressDialog("正在登录...", true, dialog -> {
                    });
                } else {
                    toast(checkTip);
                }

                // This event sits outside the if, so it is recorded whether or not checkInput
                // passed.
                loginType.put("loginType","mobile");//使用手机号登录统计登录方式为手机号
                StatisticManager.Instance().onEvent(this, StatisticsProtocol.Event.EVENT_LOGIN, "登录类型", loginType);
                break;
            }
            case R.id.btn_register:
                NavigationUtils.toRegister(this);
                break;
            case R.id.btn_forget:
                NavigationUtils.toForgetPassword(this);
                break;
            case R.id.img_wx_loging:
                // These paths skip any input check; the progress dialog stays until onLogin or
                // onLoginFail dismisses it.
                getDialogManager().showProgressDialog(this, "请稍后");
                CoreManager.getCore(IAuthCore.class).wxLogin();
                loginType.put("loginType", "wechat");//使用微信登录统计登录方式为微信
                StatisticManager.Instance().onEvent(this, StatisticsProtocol.Event.EVENT_LOGIN, "登录类型", loginType);
                break;
            case R.id.img_qq_loging:
                getDialogManager().showProgressDialog(this, "请稍后");
                CoreManager.getCore(IAuthCore.class).qqLogin();
                loginType.put("loginType", "qq");//使用QQ登录统计登录方式为QQ
                StatisticManager.Instance().onEvent(this, StatisticsProtocol.Event.EVENT_LOGIN, "登录类型", loginType);
                break;
            default:
                break;
        }
    }

    private void showProgressDialog(String message, boolean canBeCanceled, DialogInterface.OnDismissListener listener) {
        getDialogManager().showProgressDialog(this, message, canBeCanceled, canBeCanceled, listener);
    }

    /**
     * The account is checked first, so with both fields empty the tip asks for the account;
     * checkTip is set only on failure, so it is meaningful only after a false return.
     */
    private boolean checkInput(String account, String password) {
        boolean flag = false;
        if (StringUtils.isEmpty((CharSequence) account)) {
            checkTip = "请输入账号";
        } else if (StringUtils.isEmpty((CharSequence) password)) {
            checkTip = "请输入密码";
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 登录失败
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginFail(String errorMsg) {
        // dismissDialog closes the progress dialog opened by whichever login path ran, then
        // errorMsg is shown as given.
        getDialogManager().dismissDialog();
        toast(errorMsg);
    }

    /**
     * 登录成功回调
     *
     * @param account 登录账户
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo account) {
        getDialogManager().dismissDialog();
        // On success the activity closes itself; no navigation happens here.
        finish();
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
    }

}
