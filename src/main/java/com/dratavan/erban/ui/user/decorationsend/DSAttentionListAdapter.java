/*
 * Fits AttentionInfo records to the shared send-list row drawn by DSBaseListAdapter. Each abstract
 * accessor delegates to a public getAttention* helper that reads the matching getter or public
 * field. A tap on a row's send button reaches onAttentionSelected, which passes the item to the
 * registered OnAttentionSelectedListener, or does nothing if none is set.
 */
package com.dratavan.erban.ui.user.decorationsend;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;

import java.util.List;

public class DSAttentionListAdapter extends DSBaseListAdapter<AttentionInfo, BaseViewHolder> {
    /**
     * May stay null; onAttentionSelected checks it before each call.
     */
    private OnAttentionSelectedListener listener;

    public DSAttentionListAdapter(List<AttentionInfo> array) {
        super(array);
    }

    @Override
    public String getNick(AttentionInfo item) {
        return getAttentionNick(item);
    }

    @Override
    public String getAvatar(AttentionInfo item) {
        return getAttentionAvatar(item);
    }

    @Override
    public NobleInfo getNobleInfo(AttentionInfo item) {
        return getAttentionNoble(item);
    }

    @Override
    public UserLevelVo getLevelInfo(AttentionInfo item) {
        return getAttentionLevel(item);
    }

    @Override
    public int getGender(AttentionInfo item) {
        return getAttentionGender(item);
    }

    @Override
    public String getDesc(AttentionInfo item) {
        return getAttentionDesc(item);
    }

    @Override
    public void onSend(AttentionInfo item) {
        onAttentionSelected(item);
    }

    public String getAttentionNick(AttentionInfo o) {
        return o.getNick();
    }

    public String getAttentionAvatar(AttentionInfo o) {
        return o.getAvatar();
    }

    /**
     * Public field read directly; when it is null the base adapter leaves the noble badge hidden.
     */
    public NobleInfo getAttentionNoble(AttentionInfo o) {
        return o.nobleUsers;
    }

    /**
     * A null level hides both level icons in the base adapter.
     */
    public UserLevelVo getAttentionLevel(AttentionInfo o) {
        return o.userLevelVo;
    }

    /**
     * The base adapter shows the female icon for 2 and the male icon for any other value.
     */
    public int getAttentionGender(AttentionInfo o) {
        return o.getGender();
    }

    public String getAttentionDesc(AttentionInfo o) {
        return o.getUserDesc();
    }

    public void onAttentionSelected(AttentionInfo attentionInfo) {
        if (listener != null) {
            listener.onSelected(attentionInfo);
        }
    }

    public void setListener(OnAttentionSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAttentionSelectedListener {
        void onSelected(AttentionInfo info);
    }
}
