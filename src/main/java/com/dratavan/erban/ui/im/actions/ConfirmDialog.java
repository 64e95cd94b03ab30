/*
 * Builds the dialog view from the message kept in its arguments and wires both buttons to its own
 * onClick, which forwards the clicked view to the listener.
 */
package com.dratavan.erban.ui.im.actions;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * A message with OK and cancel buttons; both buttons go to the listener, which tells them apart by
 * view id (R.id.btn_ok, R.id.btn_cancel) and dismisses the dialog itself.
 */
public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onClick(View view, ConfirmDialog dialog);
    }

    private OnButtonClickListener listener;

    public static ConfirmDialog newInstance(String message, OnButtonClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        // The message lives in the arguments, so it is there when the fragment is recreated; the
        // listener is a plain field and is not restored.
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        ((TextView) view.findViewById(R.id.tv_message)).setText(getArguments().getString("message"));
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // With no listener, as after such a recreation, either button simply dismisses the dialog.
        if (listener != null) {
            listener.onClick(v, this);
        } else {
            dismiss();
        }
    }
}
