/*
 * Pops a small menu under an anchor view and forwards each choice to a listener together with the
 * family info. onCreate places the window at the anchor's bottom edge on the right side, then
 * shows either quit or disband depending on the user's position. The menu only dismisses by an
 * outside touch; after a tap it stays open unless the listener closes the dialog it is handed.
 */
package com.dratavan.erban.family.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;

/**
 * The family home "more" menu, dropped under the anchor view: invite a friend, and quit the family
 * (members) or disband it (the patriarch, position 10). The listener decides and dismisses.
 */
public class FamilyMoreMenuDialog extends Dialog {
    private final FamilyInfo familyInfo;
    private final View anchor;
    /**
     * Can stay null, in which case taps do nothing; it is read at click time, so setting it after
     * show still works.
     */
    private FamilyMoreMenuListener listener;

    public interface FamilyMoreMenuListener {
        void onQuitFamily(DialogInterface dialog, FamilyInfo info);

        void onDisbandFamily(DialogInterface dialog, FamilyInfo info);

        void onInviteMember(DialogInterface dialog, FamilyInfo info);
    }

    public FamilyMoreMenuDialog(Context context, FamilyInfo familyInfo, View anchor) {
        super(context, R.style.easy_dialog_style);
        this.familyInfo = familyInfo;
        this.anchor = anchor;
    }

    public void setListener(FamilyMoreMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_family_more_menu);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // With no window or no anchor, the dialog keeps its default style position.
        if (window != null && anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.END;
            // Example: an anchor whose top is at screen y 200 and whose height is 48 puts the
            // menu's top at 248, just below it.
            lp.y = location[1] + anchor.getHeight();
            window.setAttributes(lp);
        }
        // A null familyInfo counts as a member, so quit is shown and the listener receives null.
        boolean isPatriarch = familyInfo != null && familyInfo.getPosition() == 10;
        View quit = findViewById(R.id.tv_quit_family);
        View disband = findViewById(R.id.tv_disband_family);
        quit.setVisibility(isPatriarch ? View.GONE : View.VISIBLE);
        disband.setVisibility(isPatriarch ? View.VISIBLE : View.GONE);
        quit.setOnClickListener(v -> {
            if (listener != null) listener.onQuitFamily(this, familyInfo);
        });
        disband.setOnClickListener(v -> {
            if (listener != null) listener.onDisbandFamily(this, familyInfo);
        });
        findViewById(R.id.tv_invite_member).setOnClickListener(v -> {
            if (listener != null) listener.onInviteMember(this, familyInfo);
        });
    }
}
