/*
 * Shows a short text as a full-width strip at the top of the screen, semi-transparent black with
 * white text. The window neither dims nor blocks the screen behind it and does not take focus, so
 * the page below stays usable. The strip closes when tapped, or by itself after STAY_MILLIS.
 */
package com.dratavan.erban.ui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratavan.xchat_android_library.utils.DensityUtil;

/**
 * Top banner with a whole-server notice (a noble opened or renewed). It leaves the screen below
 * usable, closes on a tap and goes away by itself after a few seconds.
 */
public class NoticeDialog extends BaseDialog {

    /**
     * How long the strip stays before it closes itself, in milliseconds.
     */
    private static final long STAY_MILLIS = 5000;

    private final CharSequence content;

    public NoticeDialog(Context context, CharSequence content) {
        super(context, 0);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(getContext());
        int padding = DensityUtil.dip2px(getContext(), 12);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC000000);
        text.setText(content);
        // A tap on the strip closes it before the timer does.
        text.setOnClickListener(v -> dismiss());
        setContentView(text);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0;
            lp.gravity = Gravity.TOP;
            // NOT_TOUCH_MODAL passes touches outside the strip to the window behind, and
            // NOT_FOCUSABLE leaves key input with the page below.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setAttributes(lp);
        }
        // The timer is posted on the text view once the content is built. The isShowing check
        // stops a second dismiss when the strip was tapped closed first.
        text.postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, STAY_MILLIS);
    }
}
