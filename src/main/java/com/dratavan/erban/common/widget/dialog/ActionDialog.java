/*
 * Bottom sheet built entirely in the constructor. A vertical layout gets an optional title row,
 * one row per DialogButton and a final cancel row; every row is a TextView inflated by
 * inflateButton. The window is then placed at the bottom at full width. Showing the sheet is left
 * to the caller.
 */
package com.dratavan.erban.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.DialogButton;

import java.util.List;

/**
 * Bottom sheet of action buttons under an optional title, with a cancel button at the end. A
 * button closes the sheet and then runs its listener.
 */
public class ActionDialog extends Dialog {

    public ActionDialog(Context context, String title, List<DialogButton> buttons, String cancelText,
                        boolean cancelable) {
        super(context);
        // Window features have to be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        // The single flag controls both back-button and touch-outside cancelling.
        setCanceledOnTouchOutside(cancelable);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (!TextUtils.isEmpty(title)) {
            // The title uses the same row layout in grey but has no click listener, so tapping it
            // does nothing.
            layout.addView(inflateButton(inflater, layout, R.layout.layout_common_popup_dialog_button, title, 0xFF999999));
        }
        for (final DialogButton button : buttons) {
            // A layoutId of 0 selects the default row; any layout given must have a TextView as
            // its root, since inflateButton casts to one.
            int layoutId = button.layoutId != 0 ? button.layoutId : R.layout.layout_common_popup_dialog_button;
            TextView view = inflateButton(inflater, layout, layoutId, button.text, button.color);
            view.setOnClickListener(v -> {
                // dismiss, unlike cancel, does not fire a cancel listener; the sheet closes first
                // and the button's own listener runs after it, if there is one.
                dismiss();
                if (button.listener != null) {
                    button.listener.onClick();
                }
            });
            layout.addView(view);
        }
        TextView cancel = inflateButton(inflater, layout, R.layout.layout_common_popup_dialog_button,
                TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText, 0);
        // cancel() triggers any cancel listener set on the dialog, which a plain dismiss would
        // not.
        cancel.setOnClickListener(v -> cancel());
        layout.addView(cancel);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView inflateButton(LayoutInflater inflater, ViewGroup parent, int layoutId, CharSequence text,
                                          int color) {
        TextView view = (TextView) inflater.inflate(layoutId, parent, false);
        view.setText(text);
        // A color of 0 keeps the color from the row layout; the cancel row always passes 0.
        if (color != 0) {
            view.setTextColor(color);
        }
        return view;
    }
}
