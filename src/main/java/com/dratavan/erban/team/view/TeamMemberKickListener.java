/*
 * Confirms a dialog by asking TeamMemberListActivity to remove the captured member at the captured
 * list position; cancelling hands this listener to DialogHelper.onCancel.
 */
package com.dratavan.erban.team.view;

import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;

final class TeamMemberKickListener implements DialogManager.DialogActionListener {
    private final TeamMemberListActivity activity;
    private final TeamMemberInfo memberInfo;
    private final int position;

    TeamMemberKickListener(TeamMemberListActivity activity, TeamMemberInfo memberInfo, int position) {
        this.activity = activity;
        this.memberInfo = memberInfo;
        this.position = position;
    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        // The member and position fixed at construction are passed unchanged to removeMember.
        activity.removeMember(memberInfo, position);
    }
}
