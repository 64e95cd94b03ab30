/*
 * Extends MessageFragment for a team session. Sending is allowed only after setTeam has supplied a
 * Team for which isMyTeam() is true. On each resume it looks up the current user's membership in
 * the session team and disables the input buttons when that member is muted. Loaded messages pass
 * through IMMessageManager.filterMessage.
 */
package com.dratavan.erban.team.view;

import android.widget.Toast;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.IMMessageManager;

import java.util.List;

/**
 * 群聊界面
 */
public class TeamMessageFragment extends MessageFragment {


    private Team team;

    /**
     * ************************************ 消息收发接口 *******************************************
     */
    @Override
    public boolean isAllowSendMessage(final IMMessage message) {
        // Before setTeam is called, team is null, so every send is refused with a toast.
        if (team != null && team.isMyTeam()) {
            return true;
        }
        Toast.makeText(getActivity(), R.string.team_send_message_not_allow, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current uid is converted to a string to match the account form the query takes. A
        // null result, such as no membership found, leaves the buttons as they are.
        TeamMember teamMember = NIMClient.getService(TeamService.class).queryTeamMemberBlock(sessionId, String.valueOf(AuthModel.get().getCurrentUid()));
        if (teamMember != null && teamMember.isMute()) {
            // Nothing here re-enables the buttons once they have been disabled.
            inputPanel.disableButtons();
        }
    }


    public void setTeam(Team team) {
        this.team = team;
    }

    public MessageListPanelEx getMessageListPanel() {
        return messageListPanel;
    }

    @Override
    public List<IMMessage> filterLoadedMessage(List<IMMessage> messages) {
        // A null list is returned as null without being filtered.
        return null != messages ? IMMessageManager.filterMessage(messages) : messages;
    }
}
