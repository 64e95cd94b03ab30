/*
 * Runs a two-step profile completion for a new account by swapping two fragments in one container:
 * gender selection first, then the profile form. Both fragment instances are built once in
 * onCreate and reused, so going back to step one shows the same instance again. Each step
 * reconfigures the title bar's back arrow. On step one it logs out and closes; on step two it
 * returns to step one. The hardware back key sends the whole task to the background instead of
 * leaving the flow.
 */
package com.dratavan.erban.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.ui.login.fragment.AddUserInfoFragment;
import com.dratavan.erban.ui.login.fragment.GenderSelectFragment;
import com.dratavan.xchat_android_core.auth.AuthModel;

/**
 * 新用户补充资料，分两步依次显示两个页面
 */
public class AddUserInfoActivity extends BaseActivity {

    private FrameLayout fragmentContainer;
    private GenderSelectFragment accountInfoFragment;
    private AddUserInfoFragment personalInfoFragment;
    public int currentStep = -1;
    private TitleBar titleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinfo);
        titleBar = findViewById(R.id.title_bar);
        fragmentContainer = findViewById(R.id.fl_fragment_container);

        // Created once here and reused by every later switch, so they must exist before
        // showAccountInfo runs.
        accountInfoFragment = new GenderSelectFragment();
        personalInfoFragment = new AddUserInfoFragment();
        showAccountInfo();
    }


    public void showAccountInfo() {
        if (titleBar != null) {
            titleBar.setTitle("");
            titleBar.setTitleColor(R.color.black);
            titleBar.setLeftImageResource(R.drawable.arrow_left);
            // Leaving from the first step logs out through AuthModel before finishing the
            // activity.
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthModel.get()
                            .logout();
                    finish();
                }
            });
        }
        replaceFragment(accountInfoFragment);
    }


    public void showPersonalInfo() {
        if (titleBar != null) {
            titleBar.setTitle("");
            titleBar.setTitleColor(R.color.black);
            titleBar.setLeftImageResource(R.drawable.arrow_left);
            // On the second step the arrow only swaps back to the first fragment; the activity
            // stays open.
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountInfo();
                }
            });
        }
        replaceFragment(personalInfoFragment);
    }

    /**
     * The tag is the fragment's simple class name, so each step gets its own tag. commit()
     * schedules the swap rather than running it immediately.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.fl_fragment_container, fragment, fragment.getClass().getSimpleName());
        t.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never finishes the activity here. Returning true marks the key as consumed, so
            // the default back handling does not run.
            moveTaskToBack(true);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
