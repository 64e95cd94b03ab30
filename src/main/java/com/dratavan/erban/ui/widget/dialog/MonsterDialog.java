/*
 * A top-of-screen banner for a monster event that counts down to the monster's appearance in four
 * digit views and closes itself on one of several timers. onCreate binds the layout and derives
 * remainingSeconds from getBeforeAppearSeconds. It also schedules a fixed close for statuses 3 and
 * 4, starts a CountDownTimer that updates the digits each second, and makes both cancel and
 * dismiss stop that timer. Taps on the background or the message open either the event's intro
 * page or the appearance room, depending on the seconds left.
 */
package com.dratavan.erban.ui.widget.dialog;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ItemMonsterNoticeBinding;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_library.utils.DensityUtil;

import java.util.Locale;

public class MonsterDialog extends BaseDialog implements View.OnClickListener {

    private MonsterProtocol.DataBean monster;
    private ItemMonsterNoticeBinding binding;
    private CountDownTimer countDownTimer;
    /**
     * Number of ticks before the countdown closes the dialog. It is set in onCreate and
     * decremented once per onTick.
     */
    private long remainingSeconds;

    public MonsterDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public MonsterDialog(Context context, MonsterProtocol.DataBean data) {
        this(context, 0);
        this.monster = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_monster, null);
        setContentView(view.getRootView());
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        binding = DataBindingUtil.bind(view);
        binding.ivClose.setOnClickListener(v -> dismiss());
        binding.bgImage.setOnClickListener(this);
        binding.messageText.setOnClickListener(this);
        // Seconds until the monster appears. The countdown runs for exactly this long, in
        // milliseconds.
        long second = monster.getBeforeAppearSeconds();
        long millis = second * 1000;
        // A zero countdown hides the time row. CountDownTimer.start with 0 ms goes straight to
        // onFinish.
        if (millis == 0) {
            binding.llTime.setVisibility(View.INVISIBLE);
        }

        // Sets how many ticks the dialog stays open. At 30 seconds or more it is 30. From 16 to 29
        // it is the gap down to 15; for example, 20 gives 5 ticks, closing near the 15-second
        // mark. At 15 or fewer it is 15.
        if (second >= 30) {
            remainingSeconds = 30;
        } else if (second < 30 && second > 15) {
            remainingSeconds = second - 15;
        } else if (second <= 15) {
            remainingSeconds = 15;
        }

        // Status 3 closes after 30 s and status 4 after 10 s. These are posted on the root view,
        // independently of the countdown; other statuses rely on the countdown alone.
        if (monster.getMonsterStatus() == 3) {
            binding.getRoot().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 30 * 1000);
        } else if (monster.getMonsterStatus() == 4) {
            binding.getRoot().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 10 * 1000);
        }

        // Ticks once per second across the full time to appearance.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("MonsterDialog", "onTick() called with: millisUntilFinished = [" + millisUntilFinished + "]");
                remainingSeconds--;
                // cancelCountDown stops further ticks before dismissing. The digits below are
                // still written for this tick.
                if (remainingSeconds == 0) {
                    cancelCountDown();
                    dismiss();
                }
                long totalSeconds = millisUntilFinished / 1000;
                // Minutes and seconds are zero-padded to two digits each; for example, 75 seconds
                // gives "01:15".
                String format = String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
                // Indices 0, 1, 3 and 4 take the four digits of "mm:ss" and skip the colon at 2
                // (split("") gives no leading empty element).
                String[] split = format.split("");
                binding.tvFirst.setText(split[0]);
                binding.tvSecond.setText(split[1]);
                binding.tvThird.setText(split[3]);
                binding.tvFourth.setText(split[4]);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, every digit shows 0 before the dialog closes.
                binding.tvFirst.setText("0");
                binding.tvSecond.setText("0");
                binding.tvThird.setText("0");
                binding.tvFourth.setText("0");
                dismiss();
            }
        };
        countDownTimer.start();
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.dimAmount = 0;
            wl.gravity = Gravity.TOP;
            wl.x = 0;
            wl.y = DensityUtil.dip2px(getContext(), 15);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setAttributes(wl);
            window.setWindowAnimations(R.style.anim_left);
        }

        if (null != monster) {
            binding.setData(monster);
        }
        // Both paths stop the timer, so no tick updates the bound views after the dialog has gone.
        setOnCancelListener(dialog -> cancelCountDown());
        setOnDismissListener(dialog -> cancelCountDown());
    }

    /**
     * Does nothing when onCreate has not yet built the timer. It can also be called from outside
     * to stop the countdown early.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_msg:
            case R.id.iv_bg:
                // The choice uses the seconds stored in the DataBean, not the live countdown. 16
                // seconds or more opens the intro page; 15 or fewer opens the appearance room.
                long second = monster.getBeforeAppearSeconds();
                if (second >= 30) {
                    CommonWebViewActivity.start(getContext(), UriProvider.IM_SERVER_URL + "/modules/monster/intro.html");
                } else if (second < 30 && second > 15) {
                    CommonWebViewActivity.start(getContext(), UriProvider.IM_SERVER_URL + "/modules/monster/intro.html");

                } else if (second <= 15) { // 前往房间
                    AVRoomActivity.start(getContext(), monster.getAppearRoomUid());
                }
                // Status 3 also opens the event page for this monster id, on top of whichever
                // screen was started above.
                if (monster.getMonsterStatus() == 3) {
                    CommonWebViewActivity.start(getContext(), UriProvider.IM_SERVER_URL + "/modules/monster/index.html?monsterId=" + monster.getMonsterId());
                }

                break;
            default:
                break;
        }
    }

}
