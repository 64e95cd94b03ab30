/*
 * Cancellable confirm dialog that shows an avatar and a message, with Cancel and Contact buttons
 * that report to an InviteConfirmListener. setAvatarUrl and setMessage only store their values,
 * and initViews applies them once in onCreate. To take effect they must therefore be called before
 * the dialog is first shown. Neither button dismisses the dialog; the listener has to.
 */
package com.dratavan.erban.family.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;

public class FamilyInviteConfirmDialog extends Dialog {
    private TextView cancelView;
    private TextView contactView;
    private CircleImageView avatarView;
    private TextView messageView;
    /**
     * Applied once in initViews; if it is null, the layout's own text stays.
     */
    private CharSequence messageText;
    private InviteConfirmListener listener;
    /**
     * Loaded into the avatar once in initViews; if it is null, no image request is made.
     */
    private String avatarUrl;

    public FamilyInviteConfirmDialog(@NonNull Context context) {
        super(context, R.style.easy_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Back presses and outside touches close the dialog without calling either listener
        // method.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_family_invite_confirm);

        avatarView = (CircleImageView) findViewById(R.id.civ_avatar);
        messageView = (TextView) findViewById(R.id.tv_message);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        contactView = (TextView) findViewById(R.id.tv_contact_service);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(FamilyInviteConfirmDialog.this);
                }
            }
        });
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContact(FamilyInviteConfirmDialog.this);
                }
            }
        });

        // Both values are read only here, so changes made after onCreate do not reach the views.
        if (avatarUrl != null) {
            GlideApp.with(getContext()).load(avatarUrl).dontAnimate().into(avatarView);
        }
        if (messageText != null) {
            messageView.setText(messageText);
        }
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setMessage(CharSequence message) {
        messageText = message;
    }

    public void setListener(InviteConfirmListener listener) {
        this.listener = listener;
    }

    public interface InviteConfirmListener {
        void onCancel(DialogInterface dialog);

        void onContact(DialogInterface dialog);
    }

}
