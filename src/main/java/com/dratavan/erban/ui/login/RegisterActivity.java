/*
 * Registration screen collecting phone, password and code, each guarded by a validator and a
 * length filter. Every edit and every agreement toggle re-runs all three validators to enable or
 * disable the register button. Requesting a code starts a 60-second countdown on the code button
 * once the server accepts it. Registering chains a register call into a login call and keeps a
 * progress dialog open until either succeeds or fails. The countdown is cancelled when the
 * activity is destroyed.
 */
package com.dratavan.erban.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.code.CodeModel;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * 注册UI
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private MaterialEditText phoneEdit;
    private MaterialEditText passwordEdit;
    private MaterialEditText codeEdit;
    private Button getCodeButton;
    /**
     * Created only after a successful code request; cancelled and cleared in onDestroy.
     */
    private CodeCountDownTimer codeCountDownTimer;
    private Button registerButton;
    private ImageView backView;
    /**
     * Written in onClick before a request starts; the register chain reads phone and password
     * again when it logs in.
     */
    private String phone;
    private String password;
    private CheckBox protocolCheckBox;
    private TextView protocolView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        bindListeners();
    }

    public void initViews() {
        phoneEdit = (MaterialEditText) findViewById(R.id.et_phone); //手机号
        // The constructor message is shown only until isValid first fails and replaces it.
        phoneEdit.addValidator(new PhoneRequiredValidator("账号信息为空"));
        // Caps input at 11 characters; the validator itself accepts any non-empty length below
        // that.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // MaterialEditText.validate() also sets the error text of each invalid field, so
                // editing one field can flag another that is still empty.
                updateRegisterButton();
            }
        });

        passwordEdit = (MaterialEditText) findViewById(R.id.et_psw); //密码
        passwordEdit.addValidator(new PasswordValidator("密码格式不正确"));
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });

        codeEdit = (MaterialEditText) findViewById(R.id.et_code); //验证码
        codeEdit.addValidator(new VerifyCodeValidator("验证码格式不正确"));
        // The 5-character cap matches VerifyCodeValidator's exact-length rule, so only shorter
        // codes can fail on length.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });

        getCodeButton = (Button) findViewById(R.id.btn_get_code); //获取短信按钮
        backView = (ImageView) findViewById(R.id.iv_back); //左上角返回
        registerButton = (Button) findViewById(R.id.btn_register); //注册
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_protocol); //协议选中
        // The button state is not computed here; it keeps its layout state until the first edit or
        // toggle.
        protocolCheckBox.setChecked(true);
        protocolView = (TextView) findViewById(R.id.tv_protocol); //用户协议
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRegisterButton();
            }
        });
    }

    /**
     * Enabled only when validate() holds for all three fields and the agreement box is checked; any one
     * false turns it off.
     */
    private void updateRegisterButton() {
        if (phoneEdit.validate()
                && passwordEdit.validate()
                && codeEdit.validate()
                && protocolCheckBox.isChecked())
            registerButton.setEnabled(true);
        else registerButton.setEnabled(false);
    }

    public void bindListeners() {
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        protocolView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to getCodeButton after the activity is gone.
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
            codeCountDownTimer = null;
        }
        super.onDestroy();
        // Closes a progress dialog still open from a register request that never returned.
        getDialogManager().dismissDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_protocol:
                CommonWebViewActivity.start(this, UriProvider.getUserProtocolUrl());
                break;
            case R.id.btn_get_code: //获取短信验证码
                // Only the phone is checked before a code request; the other fields may still be
                // empty.
                if (phoneEdit.validate()) {
                    phone = phoneEdit.getText().toString();
                    // bindUntilEvent limits the request to the period before the activity's
                    // DESTROY event.
                    CodeModel.get().sendCode(phone, 1).compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(io.reactivex.disposables.Disposable d) {

                                }

                                @Override
                                public void onSuccess(String value) {
                                    // Created only on success, so a failed request leaves the
                                    // button clickable for another try.
                                    codeCountDownTimer = new CodeCountDownTimer(getCodeButton, 60000L, 1000L);
                                    codeCountDownTimer.start();
                                    toast(value);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    String errorMsg = e.getMessage();
                                    toast(errorMsg);
                                    Logger.e("RegisterActivity", "获取短信失败!");
                                }
                            });
                } else {
                    // After a failed validate() the error holds the validator's text, e.g.
                    // "账号不能为空！" for an empty field.
                    String errorMsg = phoneEdit.getError().toString();
                    toast(errorMsg);
                }
                break;
            case R.id.btn_register: //注册
                // The checks run in the order phone, password, code, agreement; the first failure
                // shows its message and stops, so a click shows at most one error.
                if (!phoneEdit.validate()) {
                    toast(phoneEdit.getError().toString());
                    break;
                }
                phone = phoneEdit.getText().toString();
                if (!passwordEdit.validate()) {
                    toast(passwordEdit.getError().toString());
                    break;
                }
                password = passwordEdit.getText().toString();
                if (!codeEdit.validate()) {
                    toast(codeEdit.getError().toString());
                    break;
                }
                String code = codeEdit.getText().toString();

                if (!protocolCheckBox.isChecked()) {
                    toast("请同意用户协议");
                    break;
                }

                // Dismissed in onError, in onRegisterSuccess, or in onDestroy if neither runs.
                getDialogManager().showProgressDialog(this, "正在注册...");
                AuthModel.get().register(phone, code, password)
                        .compose(bindToLifecycle())
                        .flatMap(new Function<String, SingleSource<String>>() {
                            @Override
                            public SingleSource<String> apply(String s) throws Exception {
                                // The registration result is passed to Logger.d; the chain then logs in
                                // with the phone and password saved above.
                                Logger.d(s);
                                return AuthModel.get().login(phone, password);
                            }
                        }).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onSuccess(String value) {
                        // The value comes from the login call, not the register call.
                        onRegisterSuccess(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        String errorMsg = e.getMessage();
                        toast(errorMsg);
                        // The progress dialog is closed and the screen stays open, so the user can
                        // retry.
                        getDialogManager().dismissDialog();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Receives the login result, confirms with a toast, closes the progress dialog and finishes
     * the screen.
     */
    private void onRegisterSuccess(String token) {
        Logger.d(token);
        toast("注册成功！");
        getDialogManager().dismissDialog();
        finish();
    }
}
