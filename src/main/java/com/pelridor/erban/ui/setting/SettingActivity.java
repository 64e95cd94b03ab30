/*
 * Shows the user's account bindings and routes each settings row to a sub-screen. onCreate fills
 * the labels from the cached login user. onResume fetches fresh user and withdrawal info each time
 * the screen comes back to the front, so changes made on child screens show up. The Alipay and
 * both password rows require a bound phone and otherwise open phone binding. The phone row asks
 * the auth core, and the flow continues in onIsPhone or onIsphoneFail.
 */
package com.pelridor.erban.ui.setting;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.bugly.beta.Beta;
import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivitySettingBinding;
import com.pelridor.erban.base.BaseActivity;
import com.pelridor.erban.NavigationUtils;
import com.pelridor.erban.libcommon.net.factory.ApiFactory;
import com.pelridor.erban.ui.im.avtivity.BlackListManageActivity;
import com.pelridor.erban.ui.login.BinderPhoneActivity;
import com.pelridor.erban.ui.user.AboutActivity;
import com.pelridor.erban.ui.withdraw.BinderAlipayActivity;
import com.pelridor.xchat_core.PreferencesUtils;
import com.pelridor.xchat_core.auth.IAuthClient;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_core.utils.net.ApiServise;
import com.pelridor.xchat_core.utils.net.RxHelper;
import com.pelridor.xchat_core.withdraw.bean.WithdrawInfo;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.config.BasicConfig;

import io.reactivex.functions.Consumer;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ActivitySettingBinding binding;
    private UserInfo userInfo;
    /**
     * Stays null until the withdrawal request in onResume returns. Tapping the Alipay row before
     * then passes a null extra to BinderAlipayActivity.
     */
    private WithdrawInfo withdrawInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        binding.setClickListener(this);
        initTitleBar("设置");
        refreshBindStatus();
        showAppVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This request is tied to the activity lifecycle through bindToLifecycle. The phone label
        // changes only when a phone is bound; otherwise the layout's text stays.
        CoreManager.getCore(IUserCore.class).getUserInfo(CoreManager.getCore(IAuthCore.class).getCurrentUid(), true).compose(this
                .bindToLifecycle()).subscribe(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo userInfo) {
                SettingActivity.this.userInfo = userInfo;
                if (userInfo.isBindPhone()) {
                    binding.phoneText.setText("已绑定：" + userInfo.getPhone());
                }

            }
        });
        ApiFactory.create(ApiServise.class).getWithdrawUserInfo(CoreManager.getCore
                (IAuthCore.class).getCurrentUid()).compose(RxHelper.<WithdrawInfo>singleMainResult()).subscribe(new Consumer<WithdrawInfo>() {
            @Override
            public void accept(WithdrawInfo info) {
                withdrawInfo = info;
                // The account is shown only when it is non-empty and not the literal text "null",
                // in the form "account(name)". For example, an alipayAccount of "null" leaves the
                // label unchanged.
                if (info != null && !TextUtils.isEmpty(info.alipayAccount)
                        && !info.alipayAccount.equals("null")) {
                    binding.alipayText.setText(info.alipayAccount + "(" + info.alipayAccountName + ")");
                }
            }
        });
    }

    private void showAppVersion() {
        // Prefixes the local version name with "V", so a version name x.y is shown as "Vx.y".
        binding.versionText.setText("V" + BasicConfig.getLocalVersionName(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rly_binder:
                // The progress dialog stays up until the auth core answers isPhone through
                // onIsPhone or onIsphoneFail; both handlers dismiss it.
                getDialogManager().showDialog(this, "正在查询请稍后...");
                CoreManager.getCore(IAuthCore.class).isPhone(CoreManager.getCore(IAuthCore.class).getCurrentUid());
                break;
            case R.id.rly_alipay_binder:
                // This row and the two password rows below check the cached user's isBindPhone
                // flag. Without a bound phone, the user is sent to BinderPhoneActivity instead.
                if (CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPhone()) {
                    Intent intent = new Intent(getApplicationContext(), BinderAlipayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("withdrawInfo", withdrawInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(SettingActivity.this, BinderPhoneActivity.class));
                }
                break;
            case R.id.rly_login_pwd:
                if (CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPhone()) {
                    // Mode 1 asks for a login-password change; ModifyPwdActivity switches to
                    // setting one when the user has none.
                    ModifyPwdActivity.launch(this, 1);
                } else {
                    startActivity(new Intent(SettingActivity.this, BinderPhoneActivity.class));
                }
                break;
            case R.id.rly_pay_pwd:
                if (CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPhone()) {
                    // Mode 2 likewise falls back to setting a payment password when none is bound.
                    ModifyPwdActivity.launch(this, 2);
                } else {
                    startActivity(new Intent(SettingActivity.this, BinderPhoneActivity.class));
                }
                break;
            case R.id.rly_content:
                startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));
                break;
            case R.id.tv_black_manager:
                BlackListManageActivity.STARTER.start(this);
                break;
            case R.id.rly_contact_us:
                NavigationUtils.openContactUs(this);
                break;

            case R.id.rly_help:
                NavigationUtils.openHelp(this);
                break;

            case R.id.rly_update:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                break;
            case R.id.rly_check:
                // Asks the Bugly Beta SDK to check for a newer app build.
                Beta.checkUpgrade();
                break;
            case R.id.rly_lab:
                startActivity(new Intent(getApplicationContext(), LabActivity.class));
                break;
            case R.id.btn_login_out:
                // Logs out through the auth core, sets the preference flag through
                // setFristQQ(true), and closes the settings screen.
                CoreManager.getCore(IAuthCore.class).logout();
                PreferencesUtils.setFristQQ(true);
                finish();
                break;

        }
    }

    /**
     * Reads only the cached login user; when it is null, every binding label keeps its layout
     * default. The debug entry is shown only in debuggable builds.
     */
    private void refreshBindStatus() {
        if (BasicConfig.INSTANCE.isDebuggable()) {
            binding.debugEntry.setVisibility(View.VISIBLE);
        } else {
            binding.debugEntry.setVisibility(View.GONE);
        }
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            // Bind types 1 and 2 put one of two third-party account names in the name label and
            // mark it bound. Any other value hides the whole third-party binding row.
            if (userInfo.getBindType() == 1) {
                binding.bindTypeName.setText("微信");
                binding.bindTypeStatus.setText("已绑定");
            } else if (userInfo.getBindType() == 2) {
                binding.bindTypeName.setText("QQ");
                binding.bindTypeStatus.setText("已绑定");
            } else {
                binding.bindTypeLayout.setVisibility(View.GONE);
            }
            // A password row reads "设置" instead of its layout default when the user has no such
            // password yet. This matches the set modes of ModifyPwdActivity.
            if (!userInfo.isBindPasswd()) {
                binding.loginPwdStatus.setText("设置");
            }
            if (!userInfo.isBindPaymentPwd()) {
                binding.payPwdStatus.setText("设置");
            }
        }

    }

    /**
     * The uid has a phone bound, so the user must first verify that number before changing it.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onIsPhone() {
        getDialogManager().dismissDialog();
        startActivity(new Intent(SettingActivity.this, VerifyPhoneActivity.class));
    }

    /**
     * Any failure of the check is treated as having no bound phone, so phone binding opens.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onIsphoneFail(String error) {
        getDialogManager().dismissDialog();
        startActivity(new Intent(SettingActivity.this, BinderPhoneActivity.class));
    }
}
