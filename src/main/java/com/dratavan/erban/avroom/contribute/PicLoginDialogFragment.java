/*
 * Modal dialog with one text field. Confirm checks the typed text against a code passed in at
 * creation and either tells the listener or reveals an error line. Cancel goes straight to the
 * listener. newInstance puts the title, labels and code into the arguments bundle, onCreate copies
 * them into fields, and onViewCreated applies them to the views, so these values survive
 * recreation.
 */
package com.dratavan.erban.avroom.contribute;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_library.utils.crypto.DesCipher;

/**
 * Code-entry dialog. Confirm succeeds only when DesCipher.encrypt of the typed text equals the
 * expected result code given at creation (the room password, stored encrypted).
 */
public class PicLoginDialogFragment extends DialogFragment implements View.OnClickListener {

    private EditText inputView;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;

    private TextView failMsgView;

    private View rootView;
    private String title;
    private String confirmLabel;
    private String cancelLabel;
    /**
     * Compared with DesCipher.encrypt of the input, never with the raw typed text.
     */
    private String expectedResultCode;

    /**
     * With no listener set, a matching code and a cancel tap both do nothing visible.
     */
    private PicLoginListener listener;

    public static PicLoginDialogFragment newInstance(String title, String okLabel, String cancelLabel, String expectedResultCode) {
        PicLoginDialogFragment dialogFragment = new PicLoginDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("okLabel", okLabel);
        arguments.putString("cancelLabel", cancelLabel);
        arguments.putString("resultCode", expectedResultCode);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            confirmLabel = arguments.getString("okLabel");
            cancelLabel = arguments.getString("cancelLabel");
            expectedResultCode = arguments.getString("resultCode");
        }
        // Back presses and outside taps do not dismiss the dialog, and neither button dismisses it
        // in this class.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_pic_login_dialog, container);
        titleView = rootView.findViewById(R.id.pic_login_title);
        inputView = rootView.findViewById(R.id.pic_login_input);
        failMsgView = rootView.findViewById(R.id.pic_login_fail_msg);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputView.requestFocus();
        titleView.setText(title);
        cancelButton.setText(cancelLabel);
        confirmButton.setText(confirmLabel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // A missing or empty expected code makes every attempt fail and shows the error
                // line.
                if (!TextUtils.isEmpty(expectedResultCode)) {
                    String inputResult = inputView.getText().toString();
                    String resultCode = expectedResultCode;
                    // The check runs on encrypted form: the input goes through DesCipher.encrypt,
                    // and the result must equal the stored string exactly, case included.
                    String decodeResult = DesCipher.encrypt(inputResult);
                    // A null encrypt result counts as a mismatch, because equals(null) is false.
                    if (resultCode.equals(decodeResult)) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    } else {
                        failMsgView.setVisibility(View.VISIBLE);
                    }
                } else {
                    failMsgView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_cancel:
                // Cancel neither checks the input nor hides the error line.
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    /**
     * The listener is not kept in the arguments, so a recreated dialog has none until this is
     * called again.
     */
    public void setListener(PicLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two buttons; onConfirm fires only after a matching code.
     */
    public interface PicLoginListener {

        void onConfirm();

        void onCancel();
    }
}
