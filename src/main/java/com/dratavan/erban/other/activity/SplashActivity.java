/*
 * Launch screen. It closes at once unless it is the root of its task; otherwise it shows a stored
 * splash image and starts loading home tab data and initial config in the background. It then
 * fades the image in and, after a further timed run, opens MainActivity. Tapping an image that has
 * a link opens MainActivity with that link instead. The linkClicked flag, shared by the click
 * handler and the timer's end action, keeps MainActivity from being started twice.
 */
package com.dratavan.erban.other.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.tencent.bugly.beta.Beta;
import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ActivityIconBinding;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.initial.SplashComponent;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = SplashActivity.class.getSimpleName();

    /**
     * Set only when a tap has already opened MainActivity and finished this screen; checked by the
     * animation end action.
     */
    private boolean linkClicked = false;

    private ActivityIconBinding binding;
    /**
     * Filled by loadSplashImage and read by onClick; null when no local splash is stored, which
     * makes taps do nothing.
     */
    private SplashComponent splashComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes without inflating anything, so binding stays null and nothing else here runs.
        if (!isTaskRoot()) {
            finish();
        } else {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
            binding.activityIcon.setOnClickListener(this);

            // After a restore, the original launch intent is replaced by an empty one, so its
            // extras are not seen again by anything reading getIntent.
            if (savedInstanceState != null) {
                setIntent(new Intent());
            }

            initData();
            //弹窗
            Beta.checkUpgrade(false, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent.
        setIntent(intent);
    }

    protected void initData() {
        loadSplashImage();
        updateMainTab();
        initSocialConfig();
        startAnimation();
    }

    private void loadSplashImage() {
        splashComponent = InitialModel.get().getLocalSplashVo();
        // The image is loaded only when a picture URL is present; otherwise the layout's own
        // content stays visible.
        if (splashComponent != null && !TextUtils.isEmpty(splashComponent.getPict())) {
            GlideApp.with(this).load(splashComponent.getPict())
                    .into(binding.activityIcon);
        }
    }

    private void updateMainTab() {
        // Subscribed without callbacks: the request runs, but this screen uses none of its output.
        HomeModel.get().getMainTabData().subscribe();
    }

    private void initSocialConfig() {
        InitialModel.get().init(true).subscribe();
    }

    //打开页面的动画
    private void startAnimation() {
        // The fade runs from 0.4 to full opacity over 1000 ms.
        binding.activityIcon.setAlpha(0.4f);
        binding.activityIcon.animate().alpha(1.0f).setDuration(1000).setStartDelay(0).start();
        // The end action fires once this second run completes, after its 1000 ms delay plus 2000
        // ms duration.
        binding.activityIcon.animate().setDuration(2000).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Skipped when onClick has already launched MainActivity and finished.
                if (!linkClicked) {
                    MainActivity.start(SplashActivity.this);
                    SplashActivity.this.finish();
                }
            }
        }).setStartDelay(1000).start();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no splash config is stored, and also below when the link is empty
        // or the type is 0, in which case the timer still opens MainActivity.
        if (v.getId() == R.id.iv_activity && splashComponent != null) {
            String link = splashComponent.getLink();
            int type = splashComponent.getType();
            if (!TextUtils.isEmpty(link) && type != 0) {
                linkClicked = true;
                Intent intent = new Intent();
                // The link and its type travel to MainActivity as the "url" and "type" extras.
                intent.putExtra("url", link);
                intent.putExtra("type", type);
                MainActivity.startWithExtras(this, intent);
                finish();
            }
        }
    }
}
