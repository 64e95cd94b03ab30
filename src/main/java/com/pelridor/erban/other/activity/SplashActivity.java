/*
 * Runs the launch splash screen. It loads a locally stored splash picture, starts fetching the
 * home tab data and the presenter's init, and fades the picture in before opening MainActivity.
 * Tapping a picture that has a link and a non-zero type opens MainActivity with those values as
 * extras instead, and clickedAd stops the timed path from opening it a second time. Home tab
 * results come back through the two IHomeCoreClient event handlers.
 */
package com.pelridor.erban.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.tencent.bugly.beta.Beta;
import com.pelridor.erban.MainActivity;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.libcommon.base.annotation.PresenterBinding;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.xchat_core.home.IHomeCore;
import com.pelridor.xchat_core.home.IHomeCoreClient;
import com.pelridor.xchat_core.home.bean.TabInfo;
import com.pelridor.xchat_core.initial.IInitView;
import com.pelridor.xchat_core.initial.InitInfo;
import com.pelridor.xchat_core.initial.InitModel;
import com.pelridor.xchat_core.initial.InitPresenter;
import com.pelridor.xchat_core.initial.SplashComponent;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.util.ChannelUtils;

import java.util.List;

@PresenterBinding(value = InitPresenter.class)
public class SplashActivity extends BaseMvpActivity<IInitView, InitPresenter>
        implements View.OnClickListener, IInitView {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private ImageView splashImage;
    /**
     * Filled by loadSplashImage and read by onClick; it stays null when the presenter has no local
     * splash data, and then taps on the picture do nothing.
     */
    private SplashComponent splashVo;
    /**
     * Set only by a tap that leads somewhere, so the end action in startAnimation does not open
     * MainActivity a second time after onClick has already opened it.
     */
    private boolean clickedAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the splash is launched on top of an existing task, it closes at once and skips all
        // setup, so the init and the timed jump to MainActivity run only for a real cold start.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.activity_splash);
            splashImage = (ImageView) findViewById(R.id.iv_activity);
            splashImage.setOnClickListener(this);
            // When the activity is recreated from saved state, the launch intent is replaced with
            // an empty one, so getIntent no longer returns the original extras.
            if (savedInstanceState != null) {
                this.setIntent(new Intent());
            }
            showGiftDialog();
            Beta.checkUpgrade(false, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the most recent intent instead of the one that first created
        // the activity.
        this.setIntent(intent);
    }

    /**
     * The picture is requested before startAnimation so the fade runs on the view Glide loads
     * into; init(true) and the tab fetch run alongside the animation and do not block it.
     */
    protected void showGiftDialog() {
        loadSplashImage();
        CoreManager.getCore(IHomeCore.class).getMainTabData();
        // 类初始化方法
        getMvpPresenter().init(true);
        startAnimation();

        // Only the "oppo" channel sets the market-checking flag on InitModel; other channels leave
        // it unchanged.
        if (ChannelUtils.getChannel(null).equals("oppo")) {
            InitModel.get().setMarketChecking(true);
        }
    }

    private void loadSplashImage() {
        splashVo = getMvpPresenter().getLocalSplashVo();
        // With no splash data or an empty picture URL, the image view keeps its layout content,
        // and the fade and the timed exit still run.
        if (splashVo == null || TextUtils.isEmpty(splashVo.getPict())) {
            return;
        }
        GlideApp.with(this)
            .load(splashVo.getPict())
            .into(splashImage);
    }

    private void startAnimation() {
        // The view starts at 40% opacity and goes to full over 1000 ms, and a second run is then
        // queued with a 1000 ms delay and a 2000 ms duration. Its end action makes the normal exit
        // to MainActivity.
        splashImage.setAlpha(0.4f);
        splashImage.animate().alpha(1).setDuration(1000).setStartDelay(0).start();
        splashImage.animate().setDuration(2000).withEndAction(new Runnable() {
            @Override
            public void run() {
                // If the user tapped through, onClick has already started MainActivity and called
                // finish, so this path must not start it again.
                if (!clickedAd) {
                    MainActivity.start(SplashActivity.this);
                    finish();
                }
            }
        }).setStartDelay(1000).start();
    }

    @CoreEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeTabList(List<TabInfo> datas) {

        // An empty tab list is not stored, so IHomeCore keeps whatever tab infos it already held.
        if (!CollectionUtils.isEmpty(datas)) {
            CoreManager.getCore(IHomeCore.class).setMainTabInfos(datas);
        }
    }

    @CoreEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeTabListFail(String error) {
        LogUtil.i(TAG, "启动获取首页Tab失败......");
    }

    @Override
    public void onInitSuccess(InitInfo initInfo) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity:
                if (splashVo == null) {
                    break;
                }
                String url = splashVo.getLink();
                int type = splashVo.getType();
                // A tap opens nothing unless the splash data has both a non-empty link and a
                // non-zero type. For example, type 0 with a valid URL is ignored and the timed
                // exit still happens.
                if (TextUtils.isEmpty(url) || type == 0) {
                    break;
                }
                // Set before finish so the pending animation end action sees it and skips its own
                // navigation.
                clickedAd = true;
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("type", type);
                MainActivity.start(this, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
