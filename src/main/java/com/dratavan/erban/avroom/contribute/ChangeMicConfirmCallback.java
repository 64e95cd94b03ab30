/*
 * Confirmation-dialog listener that keeps the arguments of a pending mic switch. When the user
 * confirms, it passes all of them unchanged to the game fragment's performMicSwitch. Cancelling
 * hands this listener to DialogHelper.onCancel.
 */
package com.dratavan.erban.avroom.contribute;

import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

final class ChangeMicConfirmCallback implements DialogManager.DialogActionListener {
    private final RoomInfo roomInfo;
    private final AvRoomGameFragment gameFragment;
    private final String userId;
    private final boolean forceSwitch;
    private final int position;

    /**
     * The values are only stored here and read in onOk, so the switch uses the state captured when
     * the dialog was built.
     */
    ChangeMicConfirmCallback(AvRoomGameFragment gameFragment,
                             int position,
                             String userId,
                             boolean forceSwitch,
                             RoomInfo roomInfo) {
        this.gameFragment = gameFragment;
        this.position = position;
        this.userId = userId;
        this.forceSwitch = forceSwitch;
        this.roomInfo = roomInfo;
    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        this.gameFragment.performMicSwitch(position, userId, forceSwitch, roomInfo);
    }
}
