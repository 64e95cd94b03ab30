/*
 * Largest full-server gift notice: a full-screen, transparent GiftCloseBinding overlay that fades
 * in, offers a close button and a link to the gift's room, and closes itself after the stay time.
 * onCreate records the screen width, wires the clicks, and starts the dismiss timer. It also
 * registers an on-show listener that scrolls the sender's message across the screen over the same
 * stay time. The timer is disposed in onDetachedFromWindow.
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
import com.dratavan.erban.databinding.GiftCloseBinding;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallHomeActivity;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AllServiceLevelThreeDialog extends AllServiceDialog {

    private GiftCloseBinding binding;
    private Disposable timerDisposable;
    /**
     * Display width in pixels, captured in onCreate for the on-show scroll. It stays 0 when there
     * is no window.
     */
    private float screenWidth;

    public AllServiceLevelThreeDialog(Context context, AllServiceGiftProtocol.DataBean data) {
        super(context, R.style.FullScreenDialog, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gift_all_service_level_three, null);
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
            wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.dimAmount = 0;
            wl.gravity = Gravity.TOP;
            wl.x = 0;
            wl.y = 0;
            // The window is full screen and transparent with no dim. FLAG_NOT_FOCUSABLE keeps key
            // focus on the window behind.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setAttributes(wl);
            window.setWindowAnimations(R.style.anim_fade);
            window.getWindowManager().getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        }


        if (null != data) {
            binding.giftClose.setOnClickListener(v -> dismiss());
            binding.roomIdView.setOnClickListener(v -> {
                // A room uid that matches the public chat hall uid from InitialModel opens the
                // hall screen. Any other uid opens AVRoomActivity for that room.
                if (data.getRoomUid() == Long.parseLong(InitialModel.get().getPublicChatHallUid())) {
                    PublicChatHallHomeActivity.start(getContext());
                } else {
                    AVRoomActivity.start(getContext(), data.getRoomUid());
                }
            });

            // Dismisses after getNotifyStaySecond seconds, the same span the message scroll below
            // lasts.
            timerDisposable = Observable.timer((long) data.getNotifyStaySecond(), TimeUnit.SECONDS)
                    .subscribe((Consumer<Long>) time -> dismiss());

            binding.setGiftData(data);
            binding.roomIdView.setVisibility(data.getRoomUid() == 0 && !Objects.equals(data.getRoomUid(), InitialModel.get().getPublicChatHallUid())
                    ? View.GONE : View.VISIBLE);
            // The scroll is started on show rather than in onCreate, so it runs while the dialog
            // is visible and after screenWidth has been set.
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Only a message flagged for sending and not empty scrolls. Otherwise the
                    // message view is removed from the layout.
                    if (data.isSendMsg() && !Objects.equals(data.getMsg(), "")) {
                        // The message starts just past the right edge and moves left by the screen
                        // width plus its own width, ending just past the left edge. For example, a
                        // 1080-pixel screen, a 400-pixel message and a 5-second stay give 1480
                        // pixels over 5000 ms at constant speed.
                        binding.giftMessage.setX(screenWidth);
                        binding.giftMessage.animate().translationXBy(-(screenWidth + binding.giftMessage.getWidth())).setDuration((long) data.getNotifyStaySecond() * 1000L).setInterpolator(new LinearInterpolator()).start();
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
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }
}
