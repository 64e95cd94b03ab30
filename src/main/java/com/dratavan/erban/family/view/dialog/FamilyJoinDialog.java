/*
 * Non-cancellable dialog in which the user types a text for joining a family and confirms it.
 * Cancel and OK both hide the keyboard and notify a JoinListener, but neither dismisses the
 * dialog. Views are built in the constructor, so setTip and setHint work immediately after
 * construction. setHint shows a hint and also stores it as the default text, and OK sends
 * whichever was set last: the hint or a non-empty typed entry.
 */
package com.dratavan.erban.family.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_library.utils.ActivityDialogUtils;

/**
 * 加入家族弹窗.
 */
public class FamilyJoinDialog extends Dialog {
    private TextView tipView;
    private EditText inputView;
    private TextView cancelView;
    private TextView okView;
    private JoinListener listener;
    /**
     * Holds the text sent on confirm. Example: after setHint("A"), typing "B" sends "B"; if the
     * field is then cleared, OK still sends "B".
     */
    private String inputText = "";

    public FamilyJoinDialog(@NonNull Context context) {
        super(context, R.style.easy_dialog_style);
        // Building the views here, rather than in onCreate, is what lets setTip and setHint reach
        // tipView and inputView before the dialog is shown.
        initViews();
    }

    private void initViews() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_family_join);

        tipView = (TextView) findViewById(R.id.tv_family_join_tip);
        inputView = (EditText) findViewById(R.id.et_input);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okView = (TextView) findViewById(R.id.tv_ok);

        // Default hint from resources; inputText stays "" until setHint is called, so an empty
        // confirm sends "" in that case.
        inputView.setHint(getContext().getResources().getString(R.string.family_join_hint));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDialogUtils.hideSoftInput(getContext(), inputView);
                if (listener != null) {
                    listener.onCancel(FamilyJoinDialog.this);
                }
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDialogUtils.hideSoftInput(getContext(), inputView);
                // This local shadows the field, which is why the stored value is written and read
                // as FamilyJoinDialog.this.inputText.
                String inputText = inputView.getText().toString();
                // an empty input falls back to the last hint text
                if (!TextUtils.isEmpty(inputText)) {
                    FamilyJoinDialog.this.inputText = inputText;
                }
                if (listener != null) {
                    listener.onConfirm(FamilyJoinDialog.this, FamilyJoinDialog.this.inputText);
                }
            }
        });
    }

    public void setTip(CharSequence tip) {
        tipView.setText(tip);
    }

    /**
     * Replaces both the visible hint and the stored fallback text.
     */
    public void setHint(String hint) {
        inputView.setHint(hint);
        inputText = hint;
    }

    public void setListener(JoinListener listener) {
        this.listener = listener;
    }

    public interface JoinListener {
        void onConfirm(DialogInterface dialog, String text);

        void onCancel(DialogInterface dialog);
    }
}
