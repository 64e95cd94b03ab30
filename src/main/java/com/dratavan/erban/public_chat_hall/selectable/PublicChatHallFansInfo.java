/*
 * Pairs a fan's FansInfo with a selected flag, so a picker list can track which entries are
 * checked; toString prints both fields.
 */
package com.dratavan.erban.public_chat_hall.selectable;

import com.dratavan.xchat_android_core.user.bean.FansInfo;

public class PublicChatHallFansInfo {

    private FansInfo fansInfo;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean isSelected;

    public FansInfo getFansInfo() {
        return fansInfo;
    }

    public void setFansInfo(FansInfo fansInfo) {
        this.fansInfo = fansInfo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "PublicChatHallFansInfo{" +
                "fansInfo=" + fansInfo +
                ", isSelected=" + isSelected +
                '}';
    }
}
