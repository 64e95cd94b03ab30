/*
 * One screen handles five password flows, chosen by the "type" extra: modifying or setting the
 * login password, and modifying, setting or resetting the six-digit payment password. init
 * resolves the final mode from cached user info, fills in the field hints and hides the
 * old-password row for set flows. commitPwd validates the inputs for the current mode and calls
 * the matching AuthModel or UserModel request. Every success path dismisses the progress dialog,
 * requests fresh user info, shows a toast and finishes. init, onClick, commitPwd and
 * onActivityResult all read or rewrite mode.
 */
package com.dratavan.erban.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.dratavan.erban.AppNavigator;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.ActivityModifyPwdBinding;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.annotation.ContentView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * <p> 修改密码
 *
 */
@ContentView(R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends BaseBindingActivity<ActivityModifyPwdBinding> {

    /**
     * onActivityResult compares against this code when a screen returns with RESULT_OK.
     */
    private final static int REQUEST_FORGET = 1001;

    /**
     * Mode values passed as the "type" extra. MODE_SET_LOGIN and MODE_SET_PAY are also reached
     * from the modify modes when the cached user has no such password bound.
     */
    public final static int MODE_MODIFY_LOGIN = 1;
    public final static int MODE_MODIFY_PAY = 2;
    public final static int MODE_SET_PAY = 3;
    public final static int MODE_SET_LOGIN = 4;
    public final static int MODE_REST_PAY = 5;
    /**
     * Starts from the extra, but init, initLoginPwdSetUi and onActivityResult can rewrite it.
     */
    private int mode;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // A missing extra defaults to MODE_MODIFY_LOGIN.
        mode = getIntent().getIntExtra("type", MODE_MODIFY_LOGIN);
        // A modify-pay request from a user without a payment password falls back to setting one.
        // For example, type 2 with isBindPaymentPwd false becomes mode 3 and shows the set-pay UI.
        if (mode == MODE_MODIFY_PAY && !UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
            mode = ModifyPwdActivity.MODE_SET_PAY;
        }
        if (mode == MODE_MODIFY_LOGIN) {
            if (UserModel.get().getCacheLoginUserInfo().isBindPasswd()) {
                //修改登录密码
                initLoginPwdModifyUi();
            } else {
                //设置登录密码
                initLoginPwdSetUi();
            }
        } else if (mode == MODE_MODIFY_PAY) {
            initPayPwdModifyUi();
            // Only the pay flows apply the six-character input limit; the login flows accept any
            // length here.
            limitPwdInput();
        } else if (mode == MODE_SET_PAY) {
            initPayPwdSetUi("设置支付密码");
            limitPwdInput();
        } else if (mode == MODE_REST_PAY) {
            initPayPwdSetUi("重置支付密码");
            limitPwdInput();
        }
        // The binding routes both the commit and forget buttons to onClick below.
        mBinding.setClick(this);
    }

    private void initLoginPwdModifyUi() {
        initTitleBar("修改登录密码");
        mBinding.oldPwd.setTitleHint("原密码");
        mBinding.oldPwd.setEditHint("请输入当前登录密码");
        mBinding.newPwd.setTitleHint("新密码");
        mBinding.newPwd.setEditHint("请输入新的登录密码");
        mBinding.confirmPwd.setTitleHint("确认密码");
        mBinding.confirmPwd.setEditHint("再次确认新的登录密码");
    }

    private void initLoginPwdSetUi() {
        // Switching mode here makes commitPwd take the set-login branch, which sends no old
        // password.
        mode = MODE_SET_LOGIN;
        initTitleBar("设置登录密码");
        mBinding.oldPwd.setVisibility(View.GONE);
        mBinding.oldPwdDivider.setVisibility(View.GONE);
        mBinding.newPwd.setTitleHint("设置密码");
        mBinding.newPwd.setEditHint("输入登录密码");
        mBinding.confirmPwd.setTitleHint("确认密码");
        mBinding.confirmPwd.setEditHint("再次输入登录密码");
    }

    private void initPayPwdModifyUi() {
        initTitleBar("修改支付密码");
        mBinding.oldPwd.setTitleHint("原密码");
        mBinding.oldPwd.setEditHint("请输入当前支付密码");
        mBinding.newPwd.setTitleHint("新密码");
        mBinding.newPwd.setEditHint("请输入新的支付密码");
        mBinding.confirmPwd.setTitleHint("确认密码");
        mBinding.confirmPwd.setEditHint("再次确认新的支付密码");
    }

    private void initPayPwdSetUi(String title) {
        initTitleBar(title);
        // Set and reset flows have no old password, so the old-password row and its divider are
        // hidden.
        mBinding.oldPwd.setVisibility(View.GONE);
        mBinding.oldPwdDivider.setVisibility(View.GONE);
        mBinding.newPwd.setTitleHint("设置密码");
        mBinding.newPwd.setEditHint("输入支付密码");
        mBinding.confirmPwd.setTitleHint("确认密码");
        mBinding.confirmPwd.setEditHint("再次输入支付密码");
    }

    /**
     * 支付密码输入限制为6位
     */
    private void limitPwdInput() {
        mBinding.newPwd.hideInput();
        mBinding.confirmPwd.hideInput();
        // LengthFilter(6) stops input at six characters, so commitPwd's exact-length check can
        // only fail for shorter entries.
        mBinding.newPwd.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mBinding.confirmPwd.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mBinding.newPwd.setPay(true);
        mBinding.confirmPwd.setPay(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                //确定
                commitPwd();
                break;
            case R.id.btn_forget:
                //忘记密码
                if (mode == MODE_MODIFY_PAY) {
                    VerifyPhoneActivity.launchForResult(this, true);
                } else {
                    AppNavigator.startForgetPassword(this);
                }
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void commitPwd() {
        // In set and reset pay modes an empty new password passes this check, but the confirm
        // field must still be non-empty. The equality check then catches the gap: new "" with
        // confirm "123456" fails as a mismatch.
        if ((TextUtils.isEmpty(mBinding.newPwd.getText())&&mode != MODE_SET_PAY&&mode!= MODE_REST_PAY)|| TextUtils.isEmpty(mBinding.confirmPwd.getText())) {
            toast("密码不能为空");
        } else if (!mBinding.newPwd.getText().equals(mBinding.confirmPwd.getText())) {
            toast("两次密码不一致");
        } else {
            // Pay passwords must be exactly 6 characters, and login passwords at least 6. For
            // example, "12345" fails both rules, while "1234567" passes only for login.
            if (mode == MODE_MODIFY_PAY||mode == MODE_SET_PAY||mode == MODE_REST_PAY) {
                if (mBinding.newPwd.getText().length() != 6) {
                    toast("密码长度必须为6位");
                    return;
                }
            } else {
                if (mBinding.newPwd.getText().length() < 6) {
                    toast("密码不能少于6位");
                    return;
                }
            }
            if (mode == MODE_MODIFY_LOGIN) {
                //修改登录密码
                getDialogManager().showProgressDialog(this, "处理中...");
                // Login passwords are sent through DESAndBase64, together with the cached phone
                // number. The pay-password requests below pass the typed text straight to
                // UserModel.
                AuthModel.get().modifyLoginPwd(UserModel.get().getCacheLoginUserInfo().getPhone(),
                        DESAndBase64(mBinding.oldPwd.getText()), DESAndBase64(mBinding.newPwd.getText())).compose(bindToLifecycle())
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(String modifyPwdResultInfo) {
                                handleSuccess(modifyPwdResultInfo);
                            }

                            @Override
                            public void onError(Throwable e) {
                                getDialogManager().dismissDialog();
                                toast(e.getMessage());
                            }

                            public void handleSuccess(String modifyPwdResultInfo) {
                                getDialogManager().dismissDialog();
                                // Requests fresh user info for the current uid without waiting for
                                // it, then closes the screen.
                                UserModel.get().requestUserInfo(AuthModel.get().getCurrentUid()).subscribe();
                                toast("修改成功");
                                finish();
                            }
                        });
            } else if (mode == MODE_MODIFY_PAY) {
                //修改支付密码
                getDialogManager().showProgressDialog(this, "处理中...");
                // Modifying the payment password sends both the old and the new entry.
                UserModel.get().resetPayPwd(mBinding.oldPwd.getText(), mBinding.newPwd.getText()).subscribe(new BeanObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        handleSuccess(s);
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        getDialogManager().dismissDialog();
                        toast(msg);
                    }

                    public void handleSuccess(String s) {
                        getDialogManager().dismissDialog();
                        UserModel.get().requestUserInfo(AuthModel.get().getCurrentUid()).subscribe();
                        toast("修改成功");
                        finish();
                    }
                });
            } else if (mode == MODE_REST_PAY || mode == MODE_SET_PAY) {
                //设置支付密码和忘记密码
                getDialogManager().showProgressDialog(this, "处理中...");
                // Set and reset share this request, which takes only the new password.
                UserModel.get().setPayPwd(mBinding.newPwd.getText()).subscribe(new BeanObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        handleSuccess(s);
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        getDialogManager().dismissDialog();
                        toast(msg);
                    }

                    public void handleSuccess(String modifyPwdResultInfo) {
                        getDialogManager().dismissDialog();
                        UserModel.get().requestUserInfo(AuthModel.get().getCurrentUid()).subscribe();
                        toast("修改成功");
                        finish();
                    }
                });
            } else if (mode == MODE_SET_LOGIN) {
                //设置登录密码
                getDialogManager().showProgressDialog(this, "处理中...");
                // Setting a login password sends only the cached phone and the encoded new
                // password, since there is no old one.
                AuthModel.get().setLoginPwd(UserModel.get().getCacheLoginUserInfo().getPhone(),

                        DESAndBase64(mBinding.newPwd.getText())).compose(bindToLifecycle()).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String modifyPwdResultInfo) {
                        handleSuccess(modifyPwdResultInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getDialogManager().dismissDialog();
                        toast(e.getMessage());
                    }

                    public void handleSuccess(String modifyPwdResultInfo) {
                        getDialogManager().dismissDialog();
                        UserModel.get().requestUserInfo(AuthModel.get().getCurrentUid()).subscribe();
                        toast("修改成功");
                        finish();
                    }
                });
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After verification succeeds, the screen switches in place to the set-pay flow under the
        // reset title. The old-password row disappears, and the next commit calls setPayPwd.
        if (requestCode == REQUEST_FORGET && resultCode == RESULT_OK) {
            mode = MODE_SET_PAY;
            initPayPwdSetUi("重置支付密码");
            limitPwdInput();
        }
    }
}
