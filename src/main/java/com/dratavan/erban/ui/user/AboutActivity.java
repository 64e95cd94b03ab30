/*
 * Shows an about screen with a title and the app's local version name, formatted through the
 * setting_version string resource. bindViews must run before showVersion, because showVersion
 * writes into the TextView that bindViews looks up.
 */
package com.dratavan.erban.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

public class AboutActivity extends BaseActivity {
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitleBar("关于兔兔");
        bindViews();
        showVersion();
    }

    private void showVersion() {
        versionText.setText(getString(R.string.setting_version, BasicConfig.getLocalVersionName(getApplicationContext())));
    }

    private void bindViews(){
        versionText = (TextView) findViewById(R.id.versions);
    }
}
