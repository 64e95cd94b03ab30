/*
 * Confirms a dialog by calling TeamMemberListActivity.setManager with the captured member, flag
 * and list position; cancelling hands this listener to DialogHelper.onCancel.
 */
package com.dratavan.erban.team.view;

import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;

final class TeamMemberMuteListener implements DialogManager.DialogActionListener {
    private final TeamMemberListActivity activity;
    private final TeamMemberInfo memberInfo;
    private final boolean muted;
    private final int position;

    TeamMemberMuteListener(TeamMemberListActivity activity, TeamMemberInfo memberInfo, boolean muted, int position) {
        this.activity = activity;
        this.memberInfo = memberInfo;
        this.muted = muted;
        this.position = position;
    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onOk() {
        // The muted flag captured at construction is forwarded as is, together with the member and
        // position.
        activity.setManager(memberInfo, muted, position);
    }
}
