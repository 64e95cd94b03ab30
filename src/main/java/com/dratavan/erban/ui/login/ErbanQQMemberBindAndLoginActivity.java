/*
 * Signs in an existing phone-and-password account and links it to an open id supplied by the
 * caller. start() puts the open id into the intent, and init() reads it back and sets input
 * limits. The login button checks that both fields are non-empty, then calls
 * AuthModel.loginForOldMember behind a progress dialog. Success closes the screen and errors
 * appear as toasts. Another link opens a web page at the login tips path, and each login tap
 * records a statistics event.
 */
package com.dratavan.erban.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.LoginBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.StringUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_erban_qq_bind_login)
public class ErbanQQMemberBindAndLoginActivity extends BaseBindingActivity<LoginBinding> {

    public static void start(Context context,String key) {
        Intent intent = new Intent(context, ErbanQQMemberBindAndLoginActivity.class);
        // The open id travels under "key_open_id", the same key init() reads.
        intent.putExtra("key_open_id", key);
        context.startActivity(intent);
    }
    private String errorMessage;
    private String openId;

    @Override
    protected void init() {
        initTitleBar("");
        // Length filters cap the account at 11 characters and the password at 16. A password
        // validator is attached, but the login path below checks only for empty fields.
        mBinding.etAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mBinding.etPassword.addValidator(new PasswordValidator("密码格式不正确"));
        mBinding.etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // Registering the activity as click listener routes layout clicks to onClick below, after
        // the base class handling.
        mBinding.setClickListener(this);
        if (getIntent() != null) {
            openId = getIntent().getStringExtra("key_open_id");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_how_to_set_password:
                CommonWebViewActivity.start(this, UriProvider.JAVA_WEB_URL + "/modules/rule/login_tips.html");
                break;
            case R.id.btn_login:
                // The account is lower-cased before use; digits are unchanged and only letters are
                // affected.
                String phone = mBinding.etAccount.getText().toString().toLowerCase();
                String password = mBinding.etPassword.getText().toString();
                if (checkInput(phone,password)){
                    // The dialog is cancelable and its dismiss listener does nothing. Cancelling
                    // it hides the progress but leaves the login request running.
                    showLoading3("正在登录...", true, dialog -> {

                    });

                    // openId is null when the activity was started without the extra, and it is
                    // passed on unchanged.
                    AuthModel.get().loginForOldMember(phone, password,openId)
                            .subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(String s) {
                                    handleResult(s);
                                }

                                // The returned string is ignored; the dialog is dismissed and the
                                // screen closes.
                                public void handleResult(String s) {
                                    getDialogManager().dismissDialog();
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    getDialogManager().dismissDialog();
                                    toast(e.getMessage());
                                }
                            });
                } else {
                    // errorMessage holds the text written by whichever check in checkInput failed.
                    toast(errorMessage);
                }

                // Recorded on every login tap, including taps rejected by checkInput, and always
                // with the login type "mobile".
                Map<String, String> map = new HashMap<>();
                map.put("loginType", "mobile");
                StatisticManager.Instance().onEvent(this,
                        StatisticsProtocol.Event.EVENT_LOGIN,
                        "登录类型",
                        map);
                break;
        }
    }

    private void showLoading3(String message, boolean cancelable, DialogInterface.OnDismissListener onDismissListener) {
        // The single cancelable flag is passed for both cancel parameters of showProgressDialog.
        getDialogManager().showProgressDialog(
                this, message, cancelable, cancelable, onDismissListener);
    }

    /**
     * The checks run in order, so when both fields are empty only the account message is reported.
     * errorMessage is written only on failure.
     */
    private boolean checkInput(String phone, String psw) {

        if (StringUtils2.isEmpty((CharSequence) phone)) {
            errorMessage = "请输入账号";
            return false;
        }

        if (StringUtils2.isEmpty((CharSequence) psw)) {
            errorMessage = "请输入密码";
            return false;
        }

        return true;

    }
}
