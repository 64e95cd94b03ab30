/*
 * Pairs a followed user's AttentionInfo with a selected flag, so a picker list can track which
 * entries are checked; toString prints both fields.
 */
package com.dratavan.erban.public_chat_hall.selectable;

import com.dratavan.xchat_android_core.user.bean.AttentionInfo;

public class PublicChatHallAttentionInfo {

    private AttentionInfo attentionInfo;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean isSelected;

    public AttentionInfo getAttentionInfo() {
        return attentionInfo;
    }

    public void setAttentionInfo(AttentionInfo attentionInfo) {
        this.attentionInfo = attentionInfo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "PublicChatHallAttentionInfo{" +
                "attentionInfo=" + attentionInfo +
                ", isSelected=" + isSelected +
                '}';
    }
}
