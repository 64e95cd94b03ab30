/*
 * Shows the phone number bound to the logged-in user, read from UserModel's cached login info. If
 * there is no cache or the phone is empty, the view keeps its layout text. The change action opens
 * VerifyPhoneActivity with isBind set to false and closes this screen.
 */
package com.dratavan.erban.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.setting.VerifyPhoneActivity;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

public class ShowBindPhoneActivity extends BaseActivity {

    /**
     * A plain intent with no extras; the screen reads its data from the cache.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ShowBindPhoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_bind_phone);
        initTitleBar("绑定手机");
        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            tvPhone.setText(userInfo.getPhone());
        }

        findViewById(R.id.tv_change_phone).setOnClickListener(v -> {
            boolean isBind = false;
            VerifyPhoneActivity.launch(this, isBind);
            finish();
        });
    }
}
