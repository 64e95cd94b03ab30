/*
 * Confirmation-dialog listener for deleting a team: OK asks the management activity to delete it,
 * while cancel defers to the shared dialog helper.
 */
package com.dratavan.erban.team.view;

import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.common.widget.dialog.DialogManager;

final class DismissTeamCallback implements DialogManager.DialogActionListener {

    private final NimTeamManagementActivity activity;

    DismissTeamCallback(NimTeamManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // Falls back to the listener's default cancel handling.
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        activity.deleteTeam();
    }

}
