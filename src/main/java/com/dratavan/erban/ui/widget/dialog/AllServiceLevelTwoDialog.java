/*
 * Mid-level full-server gift notice: a GiftRoomBinding banner at the top edge that slides in,
 * links to the gift's room, scrolls the sender's message across the screen and dismisses itself
 * after the stay time. It follows the same sequence as AllServiceLevelThreeDialog. The differences
 * are a wrap-content banner with a slide animation instead of a full-screen fade, and no close
 * button.
 */
package com.dratavan.erban.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.GiftRoomBinding;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallHomeActivity;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AllServiceLevelTwoDialog extends AllServiceDialog {

    private GiftRoomBinding binding;
    private Disposable timerDisposable;
    /**
     * Display width in pixels, captured in onCreate and read by the on-show scroll. It stays 0
     * when there is no window.
     */
    private float screenWidth;

    public AllServiceLevelTwoDialog(Context context, AllServiceGiftProtocol.DataBean data) {
        super(context, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called, so the parent's light-item layout and 62 dp offset are
        // replaced by this layout at a zero offset.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gift_all_service_level_two, null);
        setContentView(view.getRootView());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        binding = DataBindingUtil.bind(view);
        Window window = getWindow();
        Point point = new Point();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.dimAmount = 0;
            wl.gravity = Gravity.TOP;
            wl.x = 0;
            wl.y = 0;
            // There is no dim. Touches outside the banner and key focus go to the window behind,
            // so the room stays usable while the notice is up.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setAttributes(wl);
            window.setWindowAnimations(R.style.anim_left);
            window.getWindowManager().getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        }

        if (null != data) {
            binding.roomIdText.setOnClickListener(v -> {
                // A room uid equal to the public chat hall uid from InitialModel opens the hall
                // screen. Any other uid opens AVRoomActivity for that room.
                if (data.getRoomUid() == Long.parseLong(InitialModel.get().getPublicChatHallUid())) {
                    PublicChatHallHomeActivity.start(getContext());
                } else {
                    AVRoomActivity.start(getContext(), data.getRoomUid());
                }
            });

            // Starts the self-dismiss after getNotifyStaySecond seconds. No timer is started when
            // data is null.
            timerDisposable = Observable.timer((long) data.getNotifyStaySecond(), TimeUnit.SECONDS)
                    .subscribe((Consumer<Long>) time -> dismiss());
            binding.setGiftData(data);
            binding.roomIdText.setVisibility(data.getRoomUid() == 0 && !Objects.equals(data.getRoomUid(), InitialModel.get().getPublicChatHallUid())
                    ? View.GONE : View.VISIBLE);

            // Registered in onCreate but runs on show, after screenWidth has been filled in.
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Only a message marked for sending and not empty scrolls. Otherwise the
                    // message view is removed from the layout.
                    if (data.isSendMsg() && !Objects.equals(data.getMsg(), "")) {
                        binding.giftMessage.setX(screenWidth);
                        // Moves left by the screen width plus the message width, from just off the
                        // right edge to just off the left. The duration is the stay time times
                        // 1000 in milliseconds; for example, a stay of 6 with a 1080-pixel screen
                        // and a 300-pixel message covers 1380 pixels in 6000 ms at constant speed.
                        binding.giftMessage.animate().translationXBy(-(screenWidth + binding.giftMessage.getWidth())).setDuration((long) (data.getNotifyStaySecond() * 1000f)).setInterpolator(new LinearInterpolator()).start();
                    } else {
                        binding.giftMessage.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing on detach stops a pending dismiss for a dialog that has already left the
        // window.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }
}
