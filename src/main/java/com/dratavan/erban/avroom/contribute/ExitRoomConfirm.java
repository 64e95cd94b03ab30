/*
 * Dialog listener for the exit-room confirmation: confirming calls exitRoom on the captured
 * ExitRoomListener, and cancelling passes this listener to DialogHelper.onCancel.
 */
package com.dratavan.erban.avroom.contribute;

import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.common.widget.dialog.DialogManager;

final class ExitRoomConfirm implements DialogManager.DialogActionListener {

    private final RoomMainFragment.ExitRoomListener listener;

    ExitRoomConfirm(RoomMainFragment.ExitRoomListener value) {
        this.listener = value;
    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        this.listener.exitRoom();
    }
}
