/*
 * Changes or sets either the login password or the payment password, chosen by an int mode passed
 * in the launch intent. initView checks the requested mode against the cached user's flags, then
 * sets the title and the visible inputs to match. submitPassword validates the fields and picks
 * the matching Api call. On success the user info is reloaded and the activity finishes; failures
 * go to ErrorConsumer.
 */
package com.pelridor.erban.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityModifyPwdBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.NavigationUtils;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.net.factory.ApiFactory;
import com.pelridor.xchat_core.auth.Api;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.utils.net.ErrorConsumer;
import com.pelridor.xchat_core.utils.net.RxHelper;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.Single;

@LayoutId(value = R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends BaseBindingActivity<ActivityModifyPwdBinding> {

    /**
     * Mode: 1 changes the login password, 2 changes the payment password, 3 sets a payment
     * password, 4 sets a login password. SettingActivity passes 1 or 2 and VerifyPhoneActivity
     * passes 3; mode 4 is only reached by the switch in initView.
     */
    private int pwdType;

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Defaults to 1 when there is no "type" extra. A request for 2 becomes 3 when the cached
        // user has no payment password yet. For example, launch(ctx, 2) for such a user shows the
        // set-payment-password layout.
        pwdType = getIntent().getIntExtra("type", 1);
        if (pwdType == 2 && !CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo()
                .isBindPaymentPwd()) {
            pwdType = 3;
        }
        if (pwdType == 1) {
            if (CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo()
                    .isBindPasswd()) {
                initTitleBar("修改登录密码");
            } else {
                // A user with no login password cannot supply an old one. The old-password input
                // and the forget button are therefore hidden, and submit uses the
                // set-login-password API.
                pwdType = 4;//设置登录密码
                initTitleBar("设置登录密码");
                binding.oldPwdInput.setVisibility(View.GONE);
                binding.forgetPwdButton.setVisibility(View.GONE);
            }
        } else if (pwdType == 2) {
            initTitleBar("修改支付密码");
            initPayPwdInputs();
        } else if (pwdType == 3) {
            initTitleBar("设置支付密码");
            binding.oldPwdInput.setVisibility(View.GONE);
            binding.forgetPwdButton.setVisibility(View.GONE);
            initPayPwdInputs();
        }
        binding.setClickListener(this);

    }

    /**
     * Payment passwords are exactly six characters. Both inputs are cleared, capped at 6 by a
     * LengthFilter and switched to pay mode; this cap pairs with the exact-length check in
     * submitPassword.
     */
    private void initPayPwdInputs() {
        binding.newPwdInput.clear();
        binding.confirmPwdInput.clear();
        binding.newPwdInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        binding.confirmPwdInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        binding.newPwdInput.setPay(true);
        binding.confirmPwdInput.setPay(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                submitPassword();
                break;
            // In mode 2, forgetting the password goes through phone verification with isForgetPwd
            // true, which ends by launching this screen in mode 3. Every other mode opens the
            // general forget-password page.
            case R.id.btn_forget:
                //forget password
                if (pwdType == 2) {
                    VerifyPhoneActivity.launch(this, true);
                } else {
                    NavigationUtils.openForgetPassword(this);
                }
                break;
        }
    }

    private void submitPassword() {

        // && binds tighter than ||, so in mode 3 an empty new password alone passes this check.
        // For example, new "" with confirm "123456" is then rejected by the mismatch check below,
        // while both empty is rejected here because confirm is empty.
        if (TextUtils.isEmpty(binding.newPwdInput.getText().toString()) && pwdType != 3 || TextUtils
                .isEmpty(binding.confirmPwdInput.getText().toString())) {
            toast("密码不能为空");
            return;
        }
        if (!binding.newPwdInput.getText().toString().equals(binding.confirmPwdInput
                .getText().toString())) {
            toast("两次密码不一致");
            return;
        }
        // Login passwords (modes 1 and 4) need at least 6 characters; payment passwords (modes 2
        // and 3) need exactly 6. For example, "12345" fails both rules.
        if (pwdType != 2 && pwdType != 3) {
            if (binding.newPwdInput.getText().length() < 6) {
                toast("密码不能少于6位");
                return;
            }
        } else if (binding.newPwdInput.getText().length() != 6) {
            toast("密码长度必须为6位");
            return;
        }
        // Only the change modes 1 and 2 send the old password. Login-password calls send the
        // cached phone number (mode 4 also sends the uid as a string), payment-password calls send
        // the uid as a string, and every call carries the auth ticket. Each password value goes
        // through DESAndBase64 before it is sent.
        Single request = null;
        if (pwdType == 1) {
            request = ApiFactory.create(Api.class).changeLoginPwd(CoreManager
                            .getCore(
                                    IUserCore
                                            .class)
                            .getCacheLoginUserInfo()
                            .getPhone(),
                    DESAndBase64(binding
                            .oldPwdInput

                            .getText().toString()),

                    DESAndBase64(binding.newPwdInput.getText()

                            .toString()),
                    CoreManager
                            .getCore(IAuthCore.class).getTicket());
        } else if (pwdType == 2) {
            request = ApiFactory.create(Api.class).resetPayPwd("" + CoreManager
                            .getCore(
                                    IAuthCore
                                            .class)
                            .getCurrentUid(),
                    DESAndBase64(binding
                            .oldPwdInput

                            .getText().toString()),

                    DESAndBase64(binding.newPwdInput.getText()

                            .toString()),
                    CoreManager
                            .getCore(IAuthCore.class).getTicket());
        } else if (pwdType == 3) {
            request = ApiFactory.create(Api.class).setPayPwd("" + CoreManager
                    .getCore(
                            IAuthCore
                                    .class)
                    .getCurrentUid(),
                    DESAndBase64(binding
                            .newPwdInput.getText()
                            .toString()),
                    CoreManager
                            .getCore(IAuthCore.class).getTicket());
        } else if (pwdType == 4) {
            request = ApiFactory.create(Api.class).setLoginPwd(CoreManager
                            .getCore(
                                    IUserCore
                                            .class)
                            .getCacheLoginUserInfo()
                            .getPhone(),
                    DESAndBase64(binding.newPwdInput.getText()
                            .toString()), "" + CoreManager
                            .getCore(IAuthCore
                                    .class)
                            .getCurrentUid(),
                    CoreManager.getCore(IAuthCore.class).getTicket());
        }

        // After a successful result the current user's info is requested again; then the screen
        // toasts and closes.
        request.compose(
                RxHelper.singleMainResult(true)).doOnError(new
                ErrorConsumer(true)).subscribe(s -> {
                CoreManager.getCore(IUserCore.class).requestUserInfo(CoreManager.getCore(IAuthCore
                        .class).getCurrentUid());
                toast("修改成功");
                finish();
        });


    }
}
