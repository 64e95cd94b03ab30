package com.dratavan.erban.avroom.contribute;

import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.common.widget.dialog.DialogManager;

/**
 * Routes dialog buttons back to the AvRoomGameFragment it was built with.
 */
final class ManagerDialogListener implements DialogManager.DialogActionListener {

    private final AvRoomGameFragment manager;

    ManagerDialogListener(AvRoomGameFragment manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel() {
        // falls back to the listener's default cancel handling
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        // OK switches the stored fragment's room to KTV mode.
        manager.openKtvMode();
    }
}
