/*
 * Switches between two server environments, stored as the int "enviroment" in RedPointManager: 0
 * for product and 1 for test. SettingActivity shows the entry to this screen only on debuggable
 * builds. On open, the saved value checks the matching radio button. Picking the other button
 * saves the new value, reinitializes networking through XChatApplication.initRxNet, logs the user
 * out and closes the screen.
 */
package com.dratavan.erban.ui.setting;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dratavan.erban.R;
import com.dratavan.erban.application.XChatApplication;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.pref.RedPointManager;

/**
 * 实验室
 *
 */
public class LabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lab);
        int environ = RedPointManager.getInstance(BasicConfig.INSTANCE.getAppContext()).
                getInt("enviroment");
        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        RadioButton productBtn = (RadioButton) findViewById(R.id.product);
        RadioButton testBtn = (RadioButton) findViewById(R.id.test);

        // Only 0 selects product; any other stored value shows test as checked.
        if(environ == 0) {
            productBtn.setChecked(true);
        } else {
            testBtn.setChecked(true);
        }

        // The listener is attached after the initial setChecked, so restoring the saved choice
        // does not trigger the save, logout and finish path.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.test) {
                    RedPointManager.getInstance(BasicConfig.INSTANCE.getAppContext()).
                            putInt("enviroment", 1);
                } else {
                    RedPointManager.getInstance(BasicConfig.INSTANCE.getAppContext()).
                            putInt("enviroment", 0);
                }
                // Networking is rebuilt only after the new value has been written. The user is
                // then logged out and the screen closes.
                XChatApplication.initRxNet(BasicConfig.INSTANCE.getAppContext(),
                        UriProvider.JAVA_WEB_URL);
                AuthModel.get().logout();
                finish();
            }
        });
    }
}
