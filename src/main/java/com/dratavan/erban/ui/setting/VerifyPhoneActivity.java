/*
 * Runs a two-step phone check for the logged-in user: first an SMS code is verified against the
 * bound number, then, depending on how the screen was launched, it opens password modification,
 * returns RESULT_OK to the caller, or turns into a form for binding a new number. sendVerifyCode
 * and submitVerification share the phone and code fields plus the codeType and isChangingPhone
 * state. showChangePhoneUi flips isChangingPhone, so the same submit button moves from verifyCode
 * to bindPhone. A countdown timer on the get-code button is restarted after each successful send
 * and cancelled on mode switch or destroy.
 */
package com.dratavan.erban.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.PhoneRegisterBinding;
import com.dratavan.erban.ui.login.BindSuccessDialog;
import com.dratavan.erban.ui.login.CodeCountDownTimer;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.code.CodeModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.annotation.ContentView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 进行手机号修改之前，作一个验证身份操作，提示用户已绑定手机号码
 */
@ContentView(R.layout.activity_verify_phone)
public class VerifyPhoneActivity extends BaseBindingActivity<PhoneRegisterBinding>
        implements View.OnClickListener, BindSuccessDialog.DismissListener {

    /**
     * Created anew after each successful send and kept so it can be cancelled when the UI switches
     * mode or the activity is destroyed.
     */
    private CodeCountDownTimer countDownTimer;
    private boolean isForgetPwd;
    /**
     * Code type passed to sendCode: starts at 7, is forced to 6 in forget-password mode, and
     * becomes 4 after a first successful verification, so codes for the new number use that type.
     */
    private int codeType =7;
    /**
     * Becomes true once showChangePhoneUi runs; from then on submitVerification binds the typed
     * number instead of verifying the old one.
     */
    private boolean isChangingPhone;
    private boolean isResetPwd;

    /**
     * Opens the screen in password-reset mode; once the code checks out, ModifyPwdActivity is
     * started and this screen closes.
     */
    public static void launch(Context context, boolean isModifyPwd) {
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        // 验证手机号的目的是为了修改密码
        intent.putExtra("resetPwd", isModifyPwd);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in forget-password mode with request code 1001; a correct code finishes it
     * with RESULT_OK for the caller.
     */
    public static void launchForResult(Activity context, boolean isForgetPwd) {
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        intent.putExtra("isForgetPwd", isForgetPwd);
        context.startActivityForResult(intent, 1001);
    }

    @Override
    protected void init() {
        initTitleBar("验证已绑定手机号码");
        isForgetPwd = getIntent().getBooleanExtra("isForgetPwd", false);
        isResetPwd = getIntent().getBooleanExtra("resetPwd", false);
        // Prefills and locks the phone field with the cached user's number, so the first step can
        // only verify the bound number; with no cached user or an empty phone the field stays
        // editable.
        if (UserModel.get().getCacheLoginUserInfo() != null
                && !TextUtils.isEmpty(UserModel.get().getCacheLoginUserInfo().getPhone())) {
            mBinding.etPhone.setText(UserModel.get().getCacheLoginUserInfo().getPhone());
            mBinding.etPhone.setEnabled(false);
        }
        mBinding.btnGetCode.setOnClickListener(this);
        mBinding.btnRegist.setOnClickListener(this);
        mBinding.ivCodeDelete.setOnClickListener(this);
    }

    private void sendVerifyCode() {
        // Forget-password mode always sends type 6; the other modes send whatever codeType holds
        // at this point.
        if (isForgetPwd){
            codeType = 6;
        }
        // The progress dialog opens on subscribe and closes after success or error, and errors are
        // toasted in doOnError, so the final subscriber only acts on success.
        CodeModel.get().sendCode(mBinding.etPhone.getText().toString(),codeType)
                .compose(bindToLifecycle())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        toast(throwable.getMessage());
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                        showLoading(d);
                    }

                    public void showLoading(Disposable disposable) throws Exception {
                        getDialogManager().showProgressDialog(VerifyPhoneActivity.this, "加载中...");
                    }
                })
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        getDialogManager().dismissDialog();
                    }
                })
                .subscribe((result,throwable)-> {
                    if (throwable == null) {
                        toast("验证码已发送到您的手机，请注意查收");
                        // Each successful send starts a fresh countdown on the get-code button: 60
                        // * 1000 = 60000 ms in total, ticking every 1000 ms.
                        countDownTimer = new CodeCountDownTimer(mBinding.btnGetCode, 60 * 1000, 1000);
                        countDownTimer.start();
                    }
                });
    }

    private void submitVerification() {
        // The empty checks run first, so a blank phone or code starts no request and no progress
        // dialog.
        if (TextUtils.isEmpty(mBinding.etPhone.getText().toString())) {
            toast("手机号不能为空");
        } else if (TextUtils.isEmpty(mBinding.etCode.getText().toString())) {
            toast("验证码不能为空");
        }else if (isChangingPhone) {
            // Second step: binds the typed number using the current uid as a string, the code and
            // the session ticket.
            getDialogManager().showProgressDialog(this, "加载中...");
            PayModel.get().bindPhone(AuthModel.get().getCurrentUid()+"",mBinding.etPhone.getText().toString(),
                    mBinding.etCode.getText().toString(), AuthModel.get().getTicket())
                    .compose(bindToLifecycle())
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return toResultSingle((ServiceResult<String>) o);
                        }

                        public SingleSource<String> toResultSingle(ServiceResult<String> result) throws Exception {
                            return result.isSuccess() ? Single.just("修改成功")
                                    : Single.error(new Throwable(result.getMessage()));
                        }
                    })
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSuccess(Object value) {
                            handleResult((String)value);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // On success the progress dialog closes and BindSuccessDialog appears; its
                        // dismissal calls onDismiss, which finishes the activity.
                        public void handleResult(String s) {
                            getDialogManager().dismissDialog();
                            showBindSuccessDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            getDialogManager().dismissDialog();
                            toast(e.getMessage());
                        }
                    });
        }else {
            // First step: checks the entered code against the entered number.
            getDialogManager().showProgressDialog(this, "加载中...");
            PayModel.get().verifyCode(mBinding.etPhone.getText().toString(), mBinding.etCode.getText().toString())
                    .compose(bindToLifecycle())
                    .subscribe(new BeanObserver<String>() {
                        @Override
                        public void onSuccess(String response) {
                            handleVerifySuccess(response);
                        }

                        @Override
                        public void onErrorMsg(String message) {
                            getDialogManager().dismissDialog();
                            toast(message);
                        }

                        // isResetPwd is tested before isForgetPwd, so the reset path wins if both
                        // extras are true.
                        public void handleVerifySuccess(String response) {
                            getDialogManager().dismissDialog();
                            codeType = 4;
                            if (isResetPwd){  //走修改密码的逻辑
                                ModifyPwdActivity.start(VerifyPhoneActivity.this,5);
                                finish();
                            }else if (isForgetPwd) {  // 短信验证码正确，返回结果给调用方
                                setResult(RESULT_OK);
                                finish();
                            } else {  //走修改绑定手机号的逻辑
                                showChangePhoneUi();
                            }
                        }
                    });
        }
    }

    /**
     * Rebuilds the screen in place for the second step: it stops the countdown and restores the
     * get-code button by hand, clears and unlocks the phone field, clears the code, and shows the
     * country picker stub and divider.
     */
    private void showChangePhoneUi() {
        isChangingPhone = true;
        initTitleBar("更改绑定手机");
        if (countDownTimer!= null){
            countDownTimer.cancel();
        }
        mBinding.textView.setVisibility(View.GONE);
        mBinding.btnGetCode.setText("获取验证码");
        mBinding.btnGetCode.setTextColor(ContextCompat.getColor(this, R.color.color_FF894F));
        mBinding.btnGetCode.setClickable(true);
        mBinding.btnRegist.setText("提交");
        mBinding.etPhone.setText("");
        mBinding.etPhone.setEnabled(true);
        mBinding.etPhone.requestFocus();
        mBinding.etCode.setText("");
        // Once isChangingPhone is true, later submits take the bind branch and do not lead back
        // here.
        mBinding.vsPhoneCountry.getViewStub().inflate();
        mBinding.vDividerOne.setVisibility(View.VISIBLE);
    }

    private void showBindSuccessDialog() {
        BindSuccessDialog bindSuccessDialog = new BindSuccessDialog();
        bindSuccessDialog.setDismissListener(this);
        bindSuccessDialog.show(getSupportFragmentManager(), "bindSuccess");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_code:
                sendVerifyCode();
                break;

            case R.id.iv_code_delete:
                mBinding.etCode.setText("");
                break;

            case R.id.btn_regist:
                submitVerification();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so it no longer drives the button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDismiss() {
        finish();
    }
}
