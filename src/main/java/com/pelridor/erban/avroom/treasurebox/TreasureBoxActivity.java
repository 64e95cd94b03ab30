/*
 * Runs the treasure box screen: it shows the user's gold and keys, opens 1, 10 or 100 boxes per
 * tap, or toggles OpenBoxService for automatic opening. Each open starts resetAnimation. Results
 * from TreasureBoxApi.openBox or from OpenBoxResult posts on RxBus feed prizes into PrizeCover and
 * replace the key count. setGoldNum2 keeps goldNum and the cached WalletInfo in step. A manual
 * open runs only after ensureKeys passes, and ensureKeys shows purchase dialogs when keys run
 * short.
 */
package com.pelridor.erban.avroom.treasurebox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.databinding.ActivityTreasureBoxBinding;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.erban.service.OpenBoxService;
import com.pelridor.erban.ui.pay.ChargeActivity;
import com.pelridor.erban.utils.AccountUtils;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.pay.IPayCore;
import com.pelridor.xchat_core.pay.bean.WalletInfo;
import com.pelridor.xchat_core.room.bean.OpenBoxResult;
import com.pelridor.xchat_core.utils.net.ErrorConsumer;
import com.pelridor.xchat_core.utils.net.RxHelper;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.util.ToastUtils;

import java.util.concurrent.TimeUnit;

@LayoutId(R.layout.activity_treasure_box)
public class TreasureBoxActivity extends BaseBindingActivity<ActivityTreasureBoxBinding> {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, TreasureBoxActivity.class));
    }

    /**
     * Refreshed from the cached wallet in onResume and by setGoldNum2. It is shown with double
     * formatting, for example 120.0.
     */
    private double goldNum;
    /**
     * Changed only through setKeyNum, so the key text view stays in step with it.
     */
    private int keyNum;
    /**
     * A default used until getKeyInfo returns the real price. showBuyKeyDialog and the local gold
     * estimate both read it.
     */
    private int keyPrice = 20;
    private ImageView boxImage;
    private Intent serviceIntent;
    private AnimationDrawable eggAnimation;

    /**
     * Puts the closed box image back; resetAnimation posts it 3000 ms after each open.
     */
    private Runnable closeBoxTask = () -> binding.ivBox.setImageResource(R.drawable.box_close);

    /**
     * The drawable is loaded once and then reused. Stopping it first makes start() replay from the
     * first frame instead of being ignored while it is still running.
     */
    private Runnable eggTask = () -> {
        if (eggAnimation == null) {
            eggAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_egg);
        } else {
            eggAnimation.stop();
        }
        binding.ivBox.setImageDrawable(eggAnimation);
        eggAnimation.start();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Full width, with height fitting the content, applied after the base class has run.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The RxBus and room listeners are bound here, in onCreate, rather than in initView.
        registerListeners();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        serviceIntent = new Intent(this, OpenBoxService.class);
        binding.setClick(this);

        boxImage = binding.ivBox;
        // If the service is not running, autoOpen is forced to true. If it is running, the current
        // value is kept, so running with autoOpen false stays false.
        OpenBoxService.autoOpen = !OpenBoxService.isRunning || OpenBoxService.autoOpen;
        binding.cbCloseSound.setChecked(!OpenBoxService.autoOpen);
        // The checkbox and autoOpen are inverses: checking the box sets autoOpen to false.
        binding.cbCloseSound.setOnCheckedChangeListener((buttonView, closeSound) -> OpenBoxService.autoOpen = !closeSound);
        binding.rbAuto.setChecked(OpenBoxService.isRunning);
        // Leaving the auto option while the service runs stops the service and restores the start
        // icon. Picking auto itself does nothing until the open button is tapped.
        binding.rgOpenType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != R.id.rb_auto && OpenBoxService.isRunning) {
                stopService(serviceIntent);
                binding.ivOpen.setImageResource(R.drawable.auto_open_box);
            }
        });
        // Fetches the key count and the key price for the current uid and stores both.
        TreasureBoxApi.getInstance().getKeyInfo(AccountUtils.getUid())
                .a(bindToLifecycle())
                .a(RxHelper.singleMainResult(true))
                .c(new ErrorConsumer())
                .d(keyInfo -> {
                    setKeyNum(keyInfo.getKeyNum());
                    keyPrice = keyInfo.getKeyPrice();
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The wallet can be null; then the last known goldNum is shown, which is 0.0 at first.
        WalletInfo walletInfo = CoreManager.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            goldNum = walletInfo.getGoldNum();
        }
        binding.tvGoldNum.setText(goldNum + "");
        // The icon shows whether OpenBoxService is running, because that may have changed while
        // this screen was hidden.
        binding.ivOpen.setImageResource(OpenBoxService.isRunning ? R.drawable.stop_open_box : R.drawable.auto_open_box);
        binding.prizeCover.startAnimation();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                finish();
                break;
            case R.id.stv_record:
                // Child windows get this root's size so they cover the same area.
                BoxPrizeRecordActivity.launch(this, binding.getRoot().getHeight(), binding.getRoot().getWidth());
                break;
            case R.id.stv_help:
                BoxHelpActivity.launch(this, binding.getRoot().getHeight());
                break;
            case R.id.stv_jackpot:
                BoxPrizeActivity.launch(this, binding.getRoot().getHeight());
                break;
            case R.id.stv_buy:
                showBuyKeyDialog();
                break;
            case R.id.iv_open:
                openSelectedBoxes();
                break;
            case R.id.stv_recharge:
                ChargeActivity.start(this);
                break;
            default:
                break;
        }
    }

    private void openSelectedBoxes() {
        // The box image resets before every choice, including a toggle of auto mode.
        boxImage.setImageResource(R.drawable.box_close);
        switch (binding.rgOpenType.getCheckedRadioButtonId()) {
            case R.id.rb_open_once:
                openBox2(1);
                break;
            case R.id.rb_open_ten:
                openBox2(10);
                break;
            case R.id.rb_open_hundred:
                openBox2(100);
                break;
            case R.id.rb_auto:
                if (!OpenBoxService.isRunning) {
                    // Auto mode refuses to start only when no keys are left at all; any positive
                    // count starts the service.
                    if (keyNum == 0) {
                        ToastUtils.showToast("请先购买锤子");
                        return;
                    }
                    startService(serviceIntent);
                    binding.ivOpen.setImageResource(R.drawable.stop_open_box);
                } else {
                    stopService(serviceIntent);
                    binding.ivOpen.setImageResource(R.drawable.auto_open_box);
                }
                break;
            default:
                break;
        }
    }

    private void showBuyKeyDialog() {
        new BuyKeyDialog(this, keyPrice)
                .setOnBuyListener(balance -> {
                    // If the reported gold equals the current gold, the cost is computed locally:
                    // 500 gold, keys going from 2 to 7 at price 20, gives 500 - 5*20 = 400.
                    // Otherwise the reported gold is used. The int cast drops any fraction.
                    int remainedGold = balance.getGoldNum() == goldNum ? (int) (goldNum - (balance.getKeyNum() - keyNum) * keyPrice) : balance.getGoldNum();
                    setKeyNum(balance.getKeyNum());
                    setGoldNum2(remainedGold);
                }).show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startAnimation in onResume, so the prize cover stops redrawing while the
        // screen is hidden.
        binding.prizeCover.stopAnimation();
    }

    /**
     * 确保用户的key的数量足够打开count个盲盒,不够的话显示相关弹框
     *
     * @return 不够时安排用户续买，返回true，用户不需要再进行任何操作
     */
    private boolean ensureKeys(int count) {
        // With no keys at all, the plain buy dialog opens and this open is abandoned.
        if (keyNum == 0) {
            showBuyKeyDialog();
            return true;
        }

        if (keyNum < count) {
            //开相应数量盲盒不够时，弹框提示用户续买
            new ShortKeyDialog(this, count - keyNum)
                    .setOnBuyListener(shortKeyInfo -> {
                        setKeyNum(shortKeyInfo.getKeyNum());
                        setGoldNum2(shortKeyInfo.getGoldNum());
                        openBox2(count);
                    })
                    .show();
            return true;
        }
        return false;
    }

    /**
     * 开启count个盲盒
     */
    @SuppressLint("CheckResult")
    private void openBox2(int count) {
        // resetAnimation runs only when there are enough keys, so the dialogs never trigger the
        // egg animation.
        if (ensureKeys(count))
            return;
        else resetAnimation();
        // Sends the count, the inverse of the close-sound checkbox, the uid and the ticket. On
        // success, the prizes go to the cover and the key count is replaced by the server's
        // remaining count.
        TreasureBoxApi.getInstance()
                .openBox(count, !binding.cbCloseSound.isChecked(), AccountUtils.getUid(), AccountUtils.getTicket())
                .a(bindToLifecycle())
                .b(1L, TimeUnit.SECONDS)
                .a(RxHelper.singleMainResult())
                .c(new ErrorConsumer(true))
                .d(openBoxResult -> {
                    binding.prizeCover.addPrizes(openBoxResult.getPrizeItemList());
                    setKeyNum(openBoxResult.getRemainKeyNum());
                });
    }

    private void resetAnimation() {
        // Clearing both pending tasks lets rapid opens restart the sequence, so the egg starts 100
        // ms and the closed box returns 3000 ms after the latest open.
        boxImage.removeCallbacks(closeBoxTask);
        boxImage.removeCallbacks(eggTask);
        boxImage.postDelayed(eggTask, 100);
        boxImage.postDelayed(closeBoxTask, 3000);
    }



    private void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
        binding.tvKeyNum.setText(this.keyNum + "");
    }

    private void setGoldNum2(double goldNum) {
        this.goldNum = goldNum;
        binding.tvGoldNum.setText(this.goldNum + "");
        // Writes the value back into the cached wallet, so onResume later reads the updated gold.
        WalletInfo walletInfo = CoreManager.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            walletInfo.setGoldNum(goldNum);
        }
    }

    @SuppressLint("CheckResult")
    private void registerListeners() {
        // resetAnimation runs as each result arrives, before the one-second timing step. The
        // prizes and keys are applied on the main thread afterwards.
        RxBus.get().toObservable(OpenBoxResult.class)
                .a(bindToLifecycle())
                .a((io.reactivex.b.g<OpenBoxResult>) result -> resetAnimation())
                .a(1L, TimeUnit.SECONDS)
                .a(io.reactivex.android.b.a.a())
                .b((io.reactivex.b.g<OpenBoxResult>) openBoxResult -> {
                    binding.prizeCover.addPrizes(openBoxResult.getPrizeItemList());
                    setKeyNum(openBoxResult.getRemainKeyNum());
                    // When no keys are left, the open button icon goes back to the auto-start
                    // image.
                    if (openBoxResult.getRemainKeyNum() == 0) {
                        binding.ivOpen.setImageResource(R.drawable.auto_open_box);
                    }
                });

        IMNetEaseManager.get().getChatRoomEventObservable()
                .a(bindToLifecycle())
                .b((io.reactivex.b.g<RoomEvent>) roomEvent -> {
                    // Code 55 sets gold from the event's wallet; code 2 finishes the screen.
                    switch (roomEvent.getEvent()) {
                        case 55:
                            setGoldNum2(roomEvent.getWalletInfo().getGoldNum());
                            break;
                        case 2:
                            finish();
                            break;
                        default:
                            break;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases TreasureBoxApi and cancels the pending box tasks, so they cannot touch the
        // views after destroy.
        TreasureBoxApi.release();
        binding.prizeCover.stopAnimation();
        boxImage.removeCallbacks(eggTask);
        boxImage.removeCallbacks(closeBoxTask);
    }
}
