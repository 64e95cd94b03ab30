/*
 * Passes a dialog's confirm and cancel actions to a UserCardDialog. Confirming calls the owner's
 * kickFromMic, and cancelling passes this bridge to DialogHelper.onCancel.
 */
package com.dratavan.erban.ui.widget;

import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.common.widget.dialog.DialogManager.DialogActionListener;

final class ProgressMonitorBridge implements DialogActionListener {

    private final UserCardDialog owner;

    ProgressMonitorBridge(UserCardDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        owner.kickFromMic();
    }
}
