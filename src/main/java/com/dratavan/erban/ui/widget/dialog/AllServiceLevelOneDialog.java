/*
 * Smallest full-server gift notice: a GiftAvatarBinding banner at the very top edge that closes
 * itself after the notice's stay time. onCreate builds the window the same way as AllServiceDialog
 * but with a zero vertical offset. It then starts an RxJava timer whose only job is to dismiss.
 * onDetachedFromWindow disposes that timer so it cannot fire once the dialog has left the window.
 */
package com.dratavan.erban.ui.widget.dialog;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.GiftAvatarBinding;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class AllServiceLevelOneDialog extends AllServiceDialog {

    private GiftAvatarBinding binding;

    private Disposable timerDisposable;

    public AllServiceLevelOneDialog(Context context, AllServiceGiftProtocol.DataBean data) {
        super(context, data);
        level = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called, so the parent's layout, binding and 62 dp offset never
        // apply here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gift_all_service_level_one, null);
        setContentView(view.getRootView());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        binding = DataBindingUtil.bind(view);
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.dimAmount = 0;
            wl.gravity = Gravity.TOP;
            wl.x = 0;
            wl.y = 0;
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setAttributes(wl);
            window.setWindowAnimations(R.style.anim_left);
        }

        if (null != data) {

            // The delay is getNotifyStaySecond cast to long; for example, 5 dismisses five seconds
            // after creation. When data is null no timer starts, and the banner stays until it is
            // closed some other way.
            timerDisposable = Observable.timer((long) data.getNotifyStaySecond(), TimeUnit.SECONDS)
                    .subscribe((Consumer<Long>) time -> dismiss());
            binding.setGiftData(data);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The isDisposed check makes a second detach do nothing.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

}
