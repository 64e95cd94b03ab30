/*
 * Confirmation-dialog listener for one member: OK passes the member and its list position to the
 * member list activity's mute call, while cancel defers to the shared dialog helper.
 */
package com.dratavan.erban.team.view;

import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;

final class MemberActionCallback implements DialogManager.DialogActionListener {

    private final TeamMemberInfo member;
    /**
     * List position captured when the dialog is built and handed back unchanged, together with the
     * member, on OK.
     */
    private final int position;
    private final TeamMemberListActivity activity;

    MemberActionCallback(TeamMemberListActivity activity, TeamMemberInfo member, int position) {
        this.activity = activity;
        this.member = member;
        this.position = position;
    }

    @Override
    public void onCancel() {
        // Falls back to the listener's default cancel handling.
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        activity.muteMember(member, position);
    }

}
