/*
 * Asks for confirmation before removing a member; the message includes the member's name. It
 * reuses the shared confirm layout and reports cancel or confirm to a listener. The confirm call
 * passes the same member back so the caller does not need to keep it. Neither button closes the
 * dialog.
 */
package com.dratavan.erban.family.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;

/**
 * Confirms removing one member from the family; the listener decides and dismisses.
 */
public class RemoveMemberDialog extends Dialog {
    /**
     * Must not be null: onCreate reads its name when the dialog is first shown.
     */
    private final FamilyMemberInfo memberInfo;
    private OnRemoveListener listener;

    public interface OnRemoveListener {
        void onCancel(DialogInterface dialog);

        void onConfirm(DialogInterface dialog, FamilyMemberInfo memberInfo);
    }

    public RemoveMemberDialog(Context context, FamilyMemberInfo memberInfo) {
        super(context, R.style.easy_dialog_style);
        this.memberInfo = memberInfo;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_message)).setText("确定将" + memberInfo.getName() + "移出家族吗？");
        // Cancel is passed only the dialog, so closing it is left to the listener.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel(this);
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (listener != null) listener.onConfirm(this, memberInfo);
        });
    }
}
