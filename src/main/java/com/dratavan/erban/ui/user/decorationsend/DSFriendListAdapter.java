/*
 * Fits UserInfo records of friends to the shared send-list row drawn by DSBaseListAdapter. Each
 * abstract accessor delegates to a public getFriend* helper that calls the matching getter. A tap
 * on a row's send button reaches onFriendSelected, which passes the user to the registered
 * OnFriendSelectedListener, or does nothing if none is set.
 */
package com.dratavan.erban.ui.user.decorationsend;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.List;

public class DSFriendListAdapter extends DSBaseListAdapter<UserInfo, BaseViewHolder> {
    /**
     * May stay null; onFriendSelected checks it before each call.
     */
    private OnFriendSelectedListener listener;

    public DSFriendListAdapter(List<UserInfo> list) {
        super(list);
    }

    @Override
    public String getNick(UserInfo item) {
        return getFriendNick(item);
    }

    @Override
    public String getAvatar(UserInfo item) {
        return getFriendAvatar(item);
    }

    @Override
    public NobleInfo getNobleInfo(UserInfo item) {
        return getFriendNoble(item);
    }

    @Override
    public UserLevelVo getLevelInfo(UserInfo item) {
        return getFriendLevel(item);
    }

    @Override
    public int getGender(UserInfo item) {
        return getFriendGender(item);
    }

    @Override
    public String getDesc(UserInfo item) {
        return getFriendDesc(item);
    }

    @Override
    public void onSend(UserInfo item) {
        onFriendSelected(item);
    }

    public String getFriendNick(UserInfo o) {
        return o.getNick();
    }

    public String getFriendAvatar(UserInfo o) {
        return o.getAvatar();
    }

    public NobleInfo getFriendNoble(UserInfo o) {
        // When this returns null the base adapter leaves the noble badge hidden.
        return o.getNobleUsers();
    }

    public UserLevelVo getFriendLevel(UserInfo o) {
        // A null level hides both level icons in the base adapter.
        return o.getUserLevelVo();
    }

    public int getFriendGender(UserInfo o) {
        // The base adapter shows the female icon for 2 and the male icon for any other value.
        return o.getGender();
    }

    public String getFriendDesc(UserInfo o) {
        return o.getUserDesc();
    }

    public void setListener(OnFriendSelectedListener listener) {
        this.listener = listener;
    }

    public void onFriendSelected(UserInfo userInfo) {
        if (listener != null) {
            listener.onSelected(userInfo);
        }
    }

    public interface OnFriendSelectedListener {
        void onSelected(UserInfo info);
    }

}
