/*
 * Pairs a friend's UserInfo with a selected flag, so a picker list can track which entries are
 * checked; toString prints both fields.
 */
package com.dratavan.erban.public_chat_hall.selectable;

import com.dratavan.xchat_android_core.user.bean.UserInfo;

public class PublicChatHallFriendInfo {

    private UserInfo userInfo;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "PublicChatHallFriendInfo{" +
                "userInfo=" + userInfo +
                ", isSelected=" + isSelected +
                '}';
    }
}
