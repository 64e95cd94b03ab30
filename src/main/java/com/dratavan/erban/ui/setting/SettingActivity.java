/*
 * Account settings hub. onCreate binds the layout with this activity as the click handler, shows
 * the lab entry only on debuggable builds, labels the third-party binding and password rows from
 * cached user info, and shows the version. onResume refetches user and withdraw info each time the
 * screen comes to the front. The withdraw info is kept in a field so onClick can pass it to the
 * Alipay binding screen. onClick dispatches row clicks, and sends the password and Alipay rows to
 * phone binding first when the cached user has no phone bound.
 */
package com.dratavan.erban.ui.setting;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.tencent.bugly.beta.Beta;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.AppNavigator;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.databinding.AccountSettingBinding;
import com.dratavan.erban.ui.im.avtivity.BlackListManageActivity;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.login.ShowBindPhoneActivity;
import com.dratavan.erban.ui.user.AboutActivity;
import com.dratavan.erban.ui.withdraw.BinderAlipayActivity;
import com.dratavan.xchat_android_core.PreferencesUtils;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.withdraw.WithdrawModel;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private AccountSettingBinding binding;
    /**
     * Set by the withdraw request in onResume and passed as-is to BinderAlipayActivity; it stays
     * null until that request delivers a value.
     */
    private WithdrawInfo withdrawInfo;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        binding.setClick(this);

        initTitleBar("设置");
        refreshBindStatus();
        showVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the phone row reflects changes made on screens opened from
        // here. Errors are ignored, and the previous text stays.
        UserModel.get().getUserInfo(AuthModel.get().getCurrentUid(), true)
                .compose(bindToLifecycle())
                .subscribe(userInfo -> {
                    this.userInfo = userInfo;
                    // An unbound user passes "", which setPhoneText renders as the unbound label
                    // in the highlight color.
                    if(userInfo.isBindPhone()) {
                        setPhoneText(userInfo.getPhone());
                    } else {
                        setPhoneText("");
                    }
                }, throwable -> {
                });
        WithdrawModel.get().getWithdrawUserInfo(AuthModel.get().getCurrentUid())
                .compose(bindToLifecycle())
                .subscribe(withdrawInfo -> {
                    this.withdrawInfo = withdrawInfo;
                    // A null withdraw info leaves the Alipay row as it was.
                    if(null != withdrawInfo) {
                        // A blank account or the literal string "null" both count as unbound.
                        // Otherwise the row shows the account followed by the name in parentheses:
                        // account "acct" with name "nm" shows "acct(nm)".
                        if(TextUtils.isEmpty(withdrawInfo.alipayAccount) ||
                                withdrawInfo.alipayAccount.equals("null")) {
                            setAlipayText("");
                        } else {
                            setAlipayText(withdrawInfo.alipayAccount + "(" +
                                    withdrawInfo.alipayAccountName + ")");
                        }
                    }
                }, throwable -> {
                });

    }

    /**
     * 更新手机号码
     *
     * @param phone
     */
    private void setPhoneText(String phone) {
        // Empty input shows the unbound label in color_FF894F; any other value is shown as given
        // in color_999999.
        binding.tvPhone.setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
        binding.tvPhone.setTextColor(TextUtils.isEmpty(phone) ?
                ContextCompat.getColor(this, R.color.color_FF894F) :
                ContextCompat.getColor(this, R.color.color_999999));
    }

    /**
     * Uses the same empty-versus-value rule as setPhoneText, applied to the Alipay row.
     */
    private void setAlipayText(String text) {
        binding.tvAlipay.setText(TextUtils.isEmpty(text) ? "未绑定" : text);
        binding.tvAlipay.setTextColor(TextUtils.isEmpty(text) ?
                ContextCompat.getColor(this, R.color.color_FF894F) :
                ContextCompat.getColor(this, R.color.color_999999));
    }

    private void showVersion() {
        // A version name of "1.2.0" is displayed as "V1.2.0".
        String version = "V" + BasicConfig.getLocalVersionName(getApplicationContext());
        binding.tvVersion.setText(version);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rly_binder:  //绑定手机
                // A successful isBindPhone response is taken to mean a phone is bound, and opens
                // the bound-phone view. Any error dismisses the dialog and opens the binding
                // screen.
                getDialogManager().showProgressDialog(this, "正在查询请稍后...");
                AuthModel.get().isBindPhone()
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(String response) {
                                handleSuccess(response);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 未绑定手机
                                getDialogManager().dismissDialog();
                                startActivity(new Intent(SettingActivity.this, BinderPhoneActivity.class));
                            }

                            public void handleSuccess(String response) {
                                // 已绑定手机
                                getDialogManager().dismissDialog();
                                ShowBindPhoneActivity.start(SettingActivity.this);
                            }
                        });
                break;
            case R.id.rly_login_pwd:   //修改登录密码 / 设置密码
                // The login-password row requires a bound phone. ModifyPwdActivity itself switches
                // to set mode when no login password exists.
                if (UserModel.get().getCacheLoginUserInfo().isBindPhone())
                    ModifyPwdActivity.start(this, ModifyPwdActivity.MODE_MODIFY_LOGIN);
                else {
                    startActivity(new Intent(this, BinderPhoneActivity.class));
                }
                break;
            case R.id.btn_login_out: //退出登录
                // The logout request is bound until DESTROY. setFristQQ is called and the screen
                // finishes without waiting for the logout result.
                AuthModel.get().logout()
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe();
                PreferencesUtils.setFristQQ(true);
                finish();
                break;
            case R.id.rly_update:
                //关于
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                break;
            case R.id.rly_content:
                //反馈
                startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));
                break;
            case R.id.rly_check:
                //检查更新
                Beta.checkUpgrade();
                break;
            case R.id.rly_alipay_binder:
                if (UserModel.get().getCacheLoginUserInfo().isBindPhone()) {
                    Intent intent = new Intent(getApplicationContext(), BinderAlipayActivity.class);
                    Bundle bundle = new Bundle();
                    // withdrawInfo may still be null here if the onResume request has not
                    // returned.
                    bundle.putSerializable("withdrawInfo", withdrawInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // 需要先绑定手机
                    startActivity(new Intent(this, BinderPhoneActivity.class));
                }
                break;
            case R.id.rly_pay_pwd:
                if (UserModel.get().getCacheLoginUserInfo().isBindPhone()) {
                    //跳转到设置支付密码
                    ModifyPwdActivity.start(this, ModifyPwdActivity.MODE_MODIFY_PAY);
                } else {
                    //去绑定手机
                    startActivity(new Intent(this, BinderPhoneActivity.class));
                }
                break;
            case R.id.tv_black_manager:
                BlackListManageActivity.start(this);
                break;
            case R.id.rly_lab:
                startActivity(new Intent(getApplicationContext(), LabActivity.class));
                break;
            case R.id.rly_contact_us:
                AppNavigator.startContactUs(this);
                break;
            case R.id.rly_help:
                AppNavigator.startHelp(this);
                break;
        }
    }

    /**
     * 更新绑定状态
     */
    private void refreshBindStatus() {
        if (BasicConfig.INSTANCE.isDebuggable()) {
            binding.rlyLab.setVisibility(View.VISIBLE);
        } else {
            binding.rlyLab.setVisibility(View.GONE);
        }

        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        // With no cached user, every row keeps its layout defaults.
        if (userInfo != null) {
            // Bind types 1 and 2 get a label and the bound status; any other value hides the whole
            // third-party row.
            if (userInfo.getBindType() == 1) {
                binding.tvBindType.setText("微信");
                binding.tvBindStatus.setText("已绑定");
            } else if (userInfo.getBindType() == 2) {
                binding.tvBindType.setText("QQ");
                binding.tvBindStatus.setText("已绑定");
            } else {
                binding.layoutThirdBind.setVisibility(View.GONE);
            }

            // Without a bound password, the row reads as a set action instead of the layout's
            // default text; the pay row below follows the same rule.
            if (!userInfo.isBindPasswd()) {
                binding.tvLoginPwd.setText("设置");
            }
            if (!userInfo.isBindPaymentPwd()) {
                binding.tvPayPwd.setText("设置");
            }

        }
    }
}
