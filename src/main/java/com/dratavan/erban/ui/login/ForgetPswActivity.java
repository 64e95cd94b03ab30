/*
 * Resets a password with a phone number, SMS code and new password. A code is requested once the
 * phone field passes its validator. On success the server's message is shown and a 60-second
 * countdown starts on the code button. Submitting validates phone, password and code in that order
 * and stops at the first failing field. It then calls AuthModel.requestResetPsw and closes on
 * success. When a cached logged-in user has a phone number, the phone field is filled with it and
 * locked.
 */
package com.dratavan.erban.ui.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.code.CodeModel;
import com.dratavan.xchat_android_core.user.UserModel;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {

    private MaterialEditText phoneEdit;
    private MaterialEditText passwordEdit;
    private MaterialEditText codeEdit;

    private Button getCodeButton;
    private CodeCountDownTimer codeCountDownTimer;
    private Button modifyButton;

    private ImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);

        initViews();
        bindListeners();
    }


    @Override
    protected void onDestroy() {
        // Set only after a successful code request, so it may still be null here.
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
            codeCountDownTimer = null;
        }
        super.onDestroy();
    }

    public void initViews() {
        phoneEdit = (MaterialEditText) findViewById(R.id.et_phone);
        // Each field gets its validator and length cap: 11 characters for the phone, 16 for the
        // password and 5 for the code. The validators run when onClick calls validate().
        phoneEdit.addValidator(new PhoneRequiredValidator("账号信息为空"));
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        passwordEdit = (MaterialEditText) findViewById(R.id.et_psw);
        passwordEdit.addValidator(new PasswordValidator("密码格式不正确"));
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});


        codeEdit = (MaterialEditText) findViewById(R.id.et_code);
        codeEdit.addValidator(new VerifyCodeValidator("验证码格式不正确"));
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});


        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        backButton = (ImageView) findViewById(R.id.iv_back);

        //若已登录则至为当前帐号且不可编辑手机号
        if (UserModel.get().getCacheLoginUserInfo() != null && !TextUtils.isEmpty(UserModel.get().getCacheLoginUserInfo
                ().getPhone())) {
            // Clearing focus and turning off both focus flags stops touch and keyboard from
            // focusing the field. The filled value still goes through validate() like a typed one.
            phoneEdit.setText(UserModel.get().getCacheLoginUserInfo().getPhone());
            phoneEdit.clearFocus();
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
        }

        modifyButton = (Button) findViewById(R.id.btn_modify);
    }

    public void bindListeners() {
        modifyButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_code:
                //获取验证码
                if (phoneEdit.validate()) {
                    // The phone text is sent untrimmed, with 3 as the code type, and the request
                    // is bound to the activity lifecycle.
                    String phone = phoneEdit.getText().toString();
                    CodeModel.get().sendCode(phone, 3)
                            .compose(bindToLifecycle())
                            .subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(String s) {
                                    handleResult(s);
                                }

                                public void handleResult(String message) {
                                    toast(message);
                                    // The countdown starts only after the server confirms the
                                    // send, so a failed request leaves the button usable at once.
                                    // This differs from the bind screen.
                                    codeCountDownTimer = new CodeCountDownTimer(getCodeButton, 60 * 1000, 1000);
                                    codeCountDownTimer.start();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    toast(e.getMessage());
                                }
                            });
                } else {
                    // After a failed validate(), getError() holds the failing validator's message.
                    toast(phoneEdit.getError().toString());
                }
                break;
            case R.id.btn_modify:
                //提交信息
                if (!phoneEdit.validate()) {
                    // Each field is checked only after the previous one passes. With both phone
                    // and password invalid, only the phone error is shown.
                    toast(phoneEdit.getError().toString());
                    return;
                }
                String phone = phoneEdit.getText().toString();

                if (!passwordEdit.validate()) {
                    toast(passwordEdit.getError().toString());
                    return;
                }
                String password = passwordEdit.getText().toString();

                if (!codeEdit.validate()) {
                    toast(codeEdit.getError().toString());
                    return;
                }
                String code = codeEdit.getText().toString();

                // Arguments go in the order phone, code, password, which differs from the order
                // the fields are validated. The call is bound until DESTROY.
                AuthModel.get().requestResetPsw(phone, code, password)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(String s) {
                                handleResult(s);
                            }

                            // The server string is ignored; a fixed success toast is shown and the
                            // screen closes.
                            public void handleResult(String s) {
                                toast("重置密码成功！");
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the screen stays open with all fields kept, so the
                                // user can correct them and submit again.
                                toast(e.getMessage());
                            }
                        });

                break;
        }
    }
}
