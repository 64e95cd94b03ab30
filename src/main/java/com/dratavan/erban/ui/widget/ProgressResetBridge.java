/*
 * Passes a dialog's confirm and cancel actions to a UserCardDialog. Confirming calls the owner's
 * downMicAndClearSongs, and cancelling passes this bridge to DialogHelper.onCancel.
 */
package com.dratavan.erban.ui.widget;

import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.common.widget.dialog.DialogManager.DialogActionListener;

final class ProgressResetBridge implements DialogActionListener {

    private final UserCardDialog owner;

    ProgressResetBridge(UserCardDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        owner.downMicAndClearSongs();
    }
}
