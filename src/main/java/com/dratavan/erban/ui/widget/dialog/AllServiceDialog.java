/*
 * Base for the full-server gift notices: a GiftLightItemBinding banner pinned near the top of the
 * screen that leaves the window below it usable. onCreate inflates and binds the layout, styles
 * the window, and, when a DataBean was given, binds it and makes the room id text open that room.
 * The subclasses replace onCreate without calling it, so they reuse only the data and level fields
 * and the constructors.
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
import com.dratavan.erban.databinding.GiftLightItemBinding;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;
import com.dratavan.xchat_android_library.utils.DensityUtil;

public class AllServiceDialog extends BaseDialog {

    protected AllServiceGiftProtocol.DataBean data;
    /**
     * Defaults to 1. AllServiceLevelOneDialog assigns 1 again in its constructor.
     */
    protected int level = 1;
    private GiftLightItemBinding binding;

    public AllServiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AllServiceDialog(Context context, AllServiceGiftProtocol.DataBean data) {
        // Theme id 0 lets AppCompatDialog fall back to the context's default dialog theme.
        this(context, 0);
        this.data = data;
    }

    public AllServiceDialog(Context context, int themeResId, AllServiceGiftProtocol.DataBean data) {
        super(context, themeResId);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gift_all_service, null);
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
            // Places the banner 62 dp below the top edge, converted to pixels for the current
            // density.
            wl.y = DensityUtil.dip2px(getContext(), 62);
            // There is no dimming. With FLAG_NOT_TOUCH_MODAL plus FLAG_NOT_FOCUSABLE, touches
            // outside the banner reach the window behind and key focus stays there.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setAttributes(wl);
            window.setWindowAnimations(R.style.anim_left);
        }

        // Without data, the banner shows the unbound layout and the room id text has no click
        // action.
        if (null != data) {
            binding.roomIdText.setOnClickListener(v -> AVRoomActivity.start(getContext(), data.getRoomErbanNo()));
            binding.setGiftData(data);
        }
    }
}
