/*
 * Shows a full-screen, dialog-style activity for a received red packet. start passes the packet in
 * the intent; onCreate reads it and fills in the name and amount. Tapping open plays a flip
 * animation, and when it ends the open panel is swapped for a panel that links to RedBagActivity.
 * onDestroy cancels an animation that is still running.
 */
package com.dratavan.erban.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.wallet.RedBagActivity;
import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfoV2;

public class RedPacketDialog extends BaseActivity implements View.OnClickListener {
    private ImageView closeImage;
    private ImageView openImage;
    private TextView moneyText;
    private ImageView lookImage;
    private TextView sourceText;
    private RelativeLayout openLayout;
    private LinearLayout checkLayout;
    private RedPacketInfoV2 packetInfo;

    public static void start(Context context, RedPacketInfoV2 packetInfo) {
        Intent intent = new Intent(context, RedPacketDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "redPacketInfo" key must match the key read in onCreate.
        intent.putExtra("redPacketInfo", packetInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.red_packet_dialog);
        // initViews reads this packet right away, so the activity expects start to have supplied
        // it.
        packetInfo = (RedPacketInfoV2) getIntent().getSerializableExtra("redPacketInfo");
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        closeImage.setOnClickListener(this);
        openImage.setOnClickListener(this);
        lookImage.setOnClickListener(this);
    }

    private void initViews() {
        openLayout = findViewById(R.id.open_red_packet);
        checkLayout = findViewById(R.id.check_red_packet);
        openImage = findViewById(R.id.img_open);
        closeImage = findViewById(R.id.img_close);
        moneyText = findViewById(R.id.tv_red_money);
        lookImage = findViewById(R.id.tv_look);
        sourceText = findViewById(R.id.source);

        // Builds a "received … red packet" line from the packet name, and shows the packet number
        // as the amount.
        sourceText.setText("收到" + packetInfo.getPacketName() + "红包");
        moneyText.setText(String.valueOf(packetInfo.getPacketNum()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_open:
                startOpenAnimation(v);
                break;
            case R.id.tv_look:
                // Opens the red packet list and closes this dialog.
                startActivity(new Intent(context, RedBagActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    private ObjectAnimator rotateAnimator;

    private void startOpenAnimation(View view) {
        // The click listener is removed first, so repeated taps cannot start a second animation.
        view.setOnClickListener(null);
        // The view spins about its X axis through these keyframes over 1000ms, speeding up as it
        // goes.
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotationX", 0f, 360f, 720f, 1080f, 1540f, 1900f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new AccelerateInterpolator());
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the spin ends, the open panel is hidden and the check panel is shown in its
                // place.
                openLayout.setVisibility(View.INVISIBLE);
                checkLayout.setVisibility(View.VISIBLE);
            }
        });
        rotateAnimator.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rotateAnimator != null) {
            // A running animation is cancelled, and the reference is then cleared.
            if (rotateAnimator.isRunning())
                rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }
}
