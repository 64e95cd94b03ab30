/*
 * Shows a picked user's avatar and nick, with cancel and confirm buttons that report to a
 * listener. The avatar and nick are read in onCreate, which runs when the dialog is first shown,
 * so setAvatar and setNick must be called before show. A later change is not redrawn. Neither
 * button dismisses the dialog by itself.
 */
package com.dratavan.erban.family.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;

/**
 * Shows the picked user (avatar and nick) for confirmation; the listener decides and dismisses.
 */
public class FriendSelectDialog extends Dialog {
    private String avatar;
    private String nick;
    /**
     * Optional; with no listener, both buttons do nothing.
     */
    private FriendSelectDialogListener listener;

    public interface FriendSelectDialogListener {
        void onCancel(DialogInterface dialog);

        void onConfirm(DialogInterface dialog);
    }

    public FriendSelectDialog(Context context) {
        super(context, R.style.easy_dialog_style);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setListener(FriendSelectDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_friend_select);
        // Reads the fields as they are at first show; calls to the setters after this point have
        // no visible effect.
        ImageLoader.loadAvatar(getContext(), avatar, (ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_nick)).setText(nick);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel(this);
        });
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            if (listener != null) listener.onConfirm(this);
        });
    }
}
