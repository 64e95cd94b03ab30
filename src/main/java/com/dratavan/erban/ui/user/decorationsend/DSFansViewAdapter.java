/*
 * Fits FansInfo records to the shared send-list row drawn by DSBaseListAdapter. Each abstract
 * accessor delegates to a public getFans* helper that calls the matching getter. A tap on a row's
 * send button reaches onFansSelected, which passes the item to the registered
 * OnFansSelectedListener, or does nothing if none is set.
 */
package com.dratavan.erban.ui.user.decorationsend;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.user.bean.FansInfo;

import java.util.List;

public class DSFansViewAdapter extends DSBaseListAdapter<FansInfo, BaseViewHolder> {
    /**
     * May stay null; onFansSelected checks it before each call.
     */
    private OnFansSelectedListener listener;

    public DSFansViewAdapter(List<FansInfo> array) {
        super(array);
    }

    @Override
    public String getNick(FansInfo item) {
        return getFansNick(item);
    }

    @Override
    public String getAvatar(FansInfo item) {
        return getFansAvatar(item);
    }

    @Override
    public NobleInfo getNobleInfo(FansInfo item) {
        return getFansNoble(item);
    }

    @Override
    public UserLevelVo getLevelInfo(FansInfo item) {
        return getFansLevel(item);
    }

    @Override
    public int getGender(FansInfo item) {
        return getFansGender(item);
    }

    @Override
    public String getDesc(FansInfo item) {
        return getFansDesc(item);
    }

    @Override
    public void onSend(FansInfo item) {
        onFansSelected(item);
    }

    public String getFansNick(FansInfo o) {
        return o.getNick();
    }

    public String getFansAvatar(FansInfo o) {
        return o.getAvatar();
    }

    public NobleInfo getFansNoble(FansInfo o) {
        // When this returns null the base adapter leaves the noble badge hidden.
        return o.getNobleUsers();
    }

    public UserLevelVo getFansLevel(FansInfo o) {
        // A null level hides both level icons in the base adapter.
        return o.getUserLevelVo();
    }

    public int getFansGender(FansInfo o) {
        // The base adapter shows the female icon for 2 and the male icon for any other value.
        return o.getGender();
    }

    public String getFansDesc(FansInfo o) {
        return o.getUserDesc();
    }

    public void onFansSelected(FansInfo o) {
        if (listener != null) {
            listener.onSelected(o);
        }
    }

    public void setListener(OnFansSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFansSelectedListener {
        void onSelected(FansInfo info);
    }

}
