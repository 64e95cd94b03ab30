package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * <p> 在线用户view </p>
 *
 */

public interface OnlineMemberView extends MvpView {
    /**
     * 显示在线用户列表
     *
     * @param userInfos
     * @param page
     */
    void showOnlineMembers(List<OnlineChatMember> userInfos, int page);

    /**
     * 更新在线人数
     *
     * @param wealthInfo
     * @param number
     */
    void onMemberCountChanged(String wealthInfo, int number);
}
