/*
 * Full-screen screen for opening boxes: it shows keys and gold, lets the user buy keys, and opens
 * 1, 10 or 100 boxes or toggles OpenBoxService for automatic opening. Manual openings go through
 * openBoxes, which checks keys with ensureKeys and may show a purchase dialog instead. Results
 * from the request and from OpenBoxResult events on RxBus both play the egg animation and, a
 * second later, add prizes to randomLayout and update the key count. keyNum and gold are local
 * state that dialog callbacks and events change through setKeyNum and setGold, which also refresh
 * the labels.
 */
package com.dratavan.erban.avroom.treasurebox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.TreasureBoxBinding;
import com.dratavan.erban.service.OpenBoxService;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.room.bean.OpenBoxResult;
import com.dratavan.xchat_android_core.room.box.BoxModel;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

@ContentView(R.layout.activity_treasure_box)
public class TreasureBoxActivity extends BaseBindingActivity<TreasureBoxBinding> {
    /**
     * Used for purchases until getKeyInfo returns the server price.
     */
    private int keyPrice = 20;
    private double gold;
    private int keyNum;
    private ImageView boxImage;
    private Intent serviceIntent;
    private AnimationDrawable eggAnimation;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TreasureBoxActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        getWindow().setLayout(-1, -2);
        subscribeEvents();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void init() {
        serviceIntent = new Intent(this, OpenBoxService.class);
        mBinding.setClickListener(this);
        boxImage = mBinding.ivOpenBox;
        // When the service is not running, the prize display is reset to on. When it is running,
        // the else branch leaves the current setting as it was.
        if (!OpenBoxService.isRunning) OpenBoxService.showPrize = true;
        else if (OpenBoxService.showPrize) OpenBoxService.showPrize = true;

        mBinding.cbNotShow.setChecked(!OpenBoxService.showPrize);
        // The checkbox means "hide prizes", so its state is the inverse of showPrize.
        mBinding.cbNotShow.setOnCheckedChangeListener((buttonView, isChecked) -> OpenBoxService.showPrize = !isChecked);
        mBinding.rbAuto.setChecked(OpenBoxService.isRunning);

        // Choosing any count other than auto stops a running auto-opening service and resets its
        // button image.
        mBinding.rgCount.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_auto) return;
            else if (OpenBoxService.isRunning) {
                stopService(serviceIntent);
                mBinding.ivRules.setImageResource(R.drawable.auto_open_box);
            }
        });

        // The error is toasted in doOnError, and the empty error consumer keeps RxJava from
        // treating it as unhandled.
        BoxModel.get().getKeyInfo()
                .compose(bindToLifecycle())
                .doOnError(throwable -> toast(throwable.getMessage()))
                .subscribe(keyInfo -> {
                    setKeyNum(keyInfo.getKeyNum());
                    keyPrice = keyInfo.getKeyPrice();
                }, throwable -> {});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gold is read again from the cached wallet on every resume; with no wallet, the last
        // known value is shown, which starts at 0.
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            gold = walletInfo.getGoldNum();
        }
        mBinding.tvCoinCount.setText(gold + "");
        mBinding.ivRules.setImageResource(OpenBoxService.isRunning ? R.drawable.stop_open_box : R.drawable.auto_open_box);
        mBinding.randomLayout.resumeDrawing();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stv_buy:
                buyKey();
                break;
            case R.id.iv_open:
                openBox();
                break;
            case R.id.ib_close:
                finish();
                break;
            case R.id.stv_record:
                // The child screens receive this screen's root height and width.
                BoxPrizeRecordActivity.start(this, mBinding.getRoot().getHeight(), mBinding.getRoot().getWidth());
                break;
            case R.id.stv_jackpot:
                BoxPrizeActivity.start(this, mBinding.getRoot().getHeight(), mBinding.getRoot().getWidth());
                break;
            case R.id.stv_help:
                BoxHelpActivity.start(this, mBinding.getRoot().getHeight(), mBinding.getRoot().getWidth());
                break;
            case R.id.stv_recharge:
                ChargeActivity.start(this);
                break;

        }
    }

    private void openBox() {
        // Resets the image before any animation or dialog.
        boxImage.setImageResource(R.drawable.box_close);
        switch (mBinding.rgCount.getCheckedRadioButtonId()) {
            case R.id.rb_open_once:
                openBoxes(1);
                break;
            case R.id.rb_open_ten:
                openBoxes(10);
                break;
            case R.id.rb_open_hundred:
                openBoxes(100);
                break;
            case R.id.rb_auto:
                // Auto mode toggles: a running service is stopped; otherwise the service starts
                // only if at least one key is held.
                if (OpenBoxService.isRunning) {
                    stopService(serviceIntent);
                    mBinding.ivRules.setImageResource(R.drawable.auto_open_box);
                    break;
                }
                if (keyNum == 0) {
                    ToastUtils.show("请先购买锤子");
                    return;
                }
                startService(serviceIntent);
                mBinding.ivRules.setImageResource(R.drawable.stop_open_box);
                break;
            default:
                break;
        }
    }

    private void buyKey() {
        new BuyKeyDialog(this, keyPrice).setCallback(info -> {
            int goldNum = info.getGoldNum();
            // If the reported gold equals the local value, gold is computed locally. With gold
            // 1000, keyNum 3, a new keyNum of 13 and price 20, goldNum becomes 800. This uses the
            // old keyNum, so it must run before setKeyNum.
            if (goldNum == gold) {
                goldNum = (int) (gold - (info.getKeyNum() - keyNum) * keyPrice);
            }
            setKeyNum(info.getKeyNum());
            setGold(goldNum);
        }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBinding.randomLayout.pauseDrawing();
    }

    /**
     * 判断持有钥匙数量是否满足开箱数
     *
     * @return true的话表示要购买钥匙
     */
    private boolean ensureKeys(int boxCount) {
        // With no keys, the plain purchase dialog opens and nothing is opened afterwards. With too
        // few keys, KeyDeficiencyDialog offers the gap: 4 held and 10 requested buys 6.
        if (keyNum == 0) {// 当前是否有钥匙
            buyKey();
        } else if (keyNum < boxCount) {
            int deficency = boxCount - keyNum;
            new KeyDeficiencyDialog(this, deficency)
                    .setCallback(info -> {
                        // After the purchase the callback calls openBoxes again, and ensureKeys
                        // now passes if the new key count covers boxCount.
                        setKeyNum(info.getKeyNum());
                        setGold(info.getGoldNum());
                        // 钥匙数足够了就去开箱
                        openBoxes(boxCount);
                    }).show();
        } else
            return false;

        // True means a dialog was shown instead, so the caller must stop.
        return true;
    }

    @SuppressLint("CheckResult")
    private void openBoxes(int boxCount) {
        if (ensureKeys(boxCount)) return;

        playEggAnimation();
        // The animation starts at once, and the 1-second delay holds the results back while it
        // plays. observeOn returns the handlers to the main thread after delay.
        BoxModel.get().openBox(boxCount, !mBinding.cbNotShow.isChecked())
                .compose(bindToLifecycle())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> toast(throwable.getMessage()))
                .subscribe(r -> {
                    mBinding.randomLayout.addPrizes(r.getPrizeItemList());
                    setKeyNum(r.getRemainKeyNum());
                }, throwable -> {});
    }

    private void playEggAnimation() {
        // Removing pending runnables first restarts the timing on repeated opens: the animation
        // starts after 100 ms and the closed image returns at 3000 ms.
        boxImage.removeCallbacks(closeBoxRunnable);
        boxImage.removeCallbacks(openAnimRunnable);
        boxImage.postDelayed(openAnimRunnable, 100);
        boxImage.postDelayed(closeBoxRunnable, 3000);
    }

    private void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
        mBinding.tvResidueCount.setText(this.keyNum + "");
    }

    private void setGold(double gold) {
        this.gold = gold;
        mBinding.tvCoinCount.setText(this.gold + "");
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        // Writes through to the cached wallet so the next onResume reads the same value.
        if (walletInfo != null) walletInfo.setGoldNum(gold);
    }

    @SuppressLint("CheckResult")
    private void subscribeEvents() {
        // OpenBoxResult events get the same animation-then-prizes handling as manual opens, and
        // zero remaining keys resets the auto button image.
        RxBus.get().toObservable(OpenBoxResult.class)
                .compose(bindToLifecycle())
                .doOnNext(r -> playEggAnimation())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    mBinding.randomLayout.addPrizes(r.getPrizeItemList());
                    setKeyNum(r.getRemainKeyNum());
                    if (r.getRemainKeyNum() == 0) {
                        mBinding.ivRules.setImageResource(R.drawable.auto_open_box);
                    }
                });

        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .subscribe(roomEvent -> {
                    // Event 2 finishes the screen and event 55 updates gold from the event's
                    // wallet; all other events are ignored.
                    switch (roomEvent.getEvent()) {
                        case 2:
                            finish();
                            break;
                        case 55:
                            setGold(roomEvent.getWalletInfo().getGoldNum());
                            break;
                        default:
                            break;
                    }
                });
    }

    private Runnable closeBoxRunnable = () -> mBinding.ivOpenBox.setImageResource(R.drawable.box_close);

    private Runnable openAnimRunnable = () -> {
        if (eggAnimation == null) {
            eggAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_egg);
        } else {
            // Calling stop before start makes a reused animation replay from its first frame,
            // since start has no effect on an animation that is already running.
            eggAnimation.stop();
        }
        mBinding.ivOpenBox.setImageDrawable(eggAnimation);
        eggAnimation.start();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnables keeps them from touching the views after destroy.
        mBinding.randomLayout.pauseDrawing();
        boxImage.removeCallbacks(openAnimRunnable);
        boxImage.removeCallbacks(closeBoxRunnable);
    }
}
