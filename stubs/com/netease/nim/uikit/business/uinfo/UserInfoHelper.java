// Stands in for NIM UIKit's UserInfoHelper (com.netease.nim.uikit.business.uinfo.UserInfoHelper): display names of sessions.
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public final class UserInfoHelper {
    private UserInfoHelper() {
    }

    /** The user's name for a P2P session, the team's name for a team session; the id when there is none. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        String name = null;
        if (sessionType == SessionTypeEnum.P2P) {
            UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(id);
            name = info == null ? null : info.getName();
        } else if (sessionType == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(id);
            name = team == null ? null : team.getName();
        }
        return TextUtils.isEmpty(name) ? id : name;
    }
}
