/*
 * Runs a two-stage phone flow. First the user proves they own the currently bound number with an
 * SMS code. Then they either enter a new number and code to rebind, or, in forget-password mode,
 * go on to set a payment password. phoneVerified decides which stage the submit button runs, and
 * smsType decides the code kind the send button requests; the verifyCode success callback changes
 * both. The countdown timer is shared by the send handler, the stage switch and onDestroy.
 */
package com.pelridor.erban.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityVerifyPhoneBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.net.factory.ApiFactory;
import com.pelridor.erban.libcommon.bus.RxBus;
import com.pelridor.erban.ui.login.CountDownTimer2;
import com.pelridor.xchat_core.auth.Api;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.smscode.CodeModel;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.utils.net.ErrorConsumer;
import com.pelridor.xchat_core.utils.net.RxHelper;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

@LayoutId(value = R.layout.activity_verify_phone)
public class VerifyPhoneActivity extends BaseBindingActivity<ActivityVerifyPhoneBinding> {


    private boolean verifyPassed = false;
    /**
     * When false, submit calls verifyCode on the bound number. When true, submit calls bindPhone
     * with the number now in the input.
     */
    private boolean phoneVerified;

    private CountDownTimer2 countDownTimer;
    private boolean isForgetPwd;

    public static void launch(Context context, boolean isForgetPwd) {
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        // The extra key is written here and read in initView under the same spelling, so both must
        // change together.
        intent.putExtra("isFogertPwd", isForgetPwd);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitleBar("验证已绑定手机号码");
        isForgetPwd = getIntent().getBooleanExtra("isFogertPwd", false);
        // The phone field is prefilled and locked only when the cached user exists and has a
        // phone; otherwise the user types the number.
        if (CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo() != null && !TextUtils
                .isEmpty(CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone())) {

            binding.phoneInput.setText(CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo()
                    .getPhone());
            binding.phoneInput.setEnabled(false);
        }
        binding.sendCodeButton.setOnClickListener(view -> {
            // "show" and "hide" are posted on the RxBus around the request. doFinally posts "hide"
            // on success and on error alike.
            RxBus.getDefault().post("show");
            if (isForgetPwd) {
                // Forget-password mode always sends code type 6, overriding the 4 set after
                // verification.
                smsType = 6;
            }
            // Errors are toasted in doOnError and then absorbed by the empty error handler passed
            // to subscribe, so RxJava does not report them as unhandled.
            CodeModel.get().sendCode(binding.phoneInput.getText().toString(), smsType).doOnError(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    showError((Throwable) o);
                }

                public void showError(Throwable error) throws Exception {
                    toast(error.getMessage());
                }
            }).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    RxBus.getDefault().post("hide");
                }
            }).subscribe(s -> {
                toast("验证码已发送到您的手机，请注意查收");
                // 60000 ms in total with 1000 ms ticks gives a one-minute countdown of 60 ticks on
                // the send button.
                countDownTimer = new CountDownTimer2(binding.sendCodeButton, 60000L, 1000L);
                countDownTimer.start();
            }, throwable -> {
            });
        });
        binding.submitButton.setOnClickListener(view -> {
            if (TextUtils.isEmpty(binding.phoneInput.getText().toString())) {
                toast("手机号不能为空");
            } else if (TextUtils.isEmpty(binding.codeInput.getText().toString())) {
                toast("验证码不能为空");
            } else if (phoneVerified) {
                ApiFactory
                        .create(Api.class)
                        .bindPhone("" + CoreManager.getCore(IAuthCore.class).getCurrentUid(),
                                binding.phoneInput.getText().toString(),
                                binding.codeInput.getText().toString(),
                                CoreManager.getCore(IAuthCore.class).getTicket())
                        .compose(RxHelper.singleMainResult(true))
                        .doOnError(new ErrorConsumer(true))
                        .subscribe(s -> {
                            toast("修改成功");
                            finish();
                        });
            } else {
                ApiFactory.create(Api.class)
                        .verifyCode(binding.phoneInput.getText().toString(), binding
                                .codeInput.getText().toString())
                        .compose(RxHelper.singleMainResult(true))
                        .doOnError(new ErrorConsumer(true)).subscribe(s -> {
                    // Later code requests use type 4 for the new number, unless forget-password
                    // mode overrides it.
                    smsType = 4;
                    if (isForgetPwd) {
                        // This screen is not finished here, so backing out of ModifyPwdActivity
                        // returns to it.
                        ModifyPwdActivity.launch(this, 3);
                    } else {

                        phoneVerified = true;
                        verifyPassed = true;
                        initTitleBar("更改绑定手机号码");

                        // The running countdown belongs to the old number. It is cancelled, and
                        // the send button's text and clickability are reset for the new number.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }

                        binding.countdownView.setVisibility(View.GONE);
                        binding.codeLayout.setVisibility(View.VISIBLE);
                        binding.sendCodeButton.setText("获取验证码");

                        binding.sendCodeButton.setClickable(true);
                        binding.sendCodeButton
                                .setBackgroundResource(R.drawable.shape_semi_round_gray_solid);

                        binding.submitButton.setText("提交");
                        binding.phoneInput.setText("");
                        // Clearing and unlocking the phone field lets the user enter the new
                        // number that bindPhone will send on the next submit.
                        binding.phoneInput.setEnabled(true);
                        binding.phoneInput.requestFocus();
                        binding.codeInput.setText("");
                        binding.phoneLayout.setHint("请输入新手机号");
                    }
                });
            }

        });

    }

    /**
     * Default code type for the first send. It becomes 6 in forget-password mode and 4 after
     * verification.
     */
    private int smsType = 7;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending countdown when the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
