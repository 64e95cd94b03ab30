/*
 * View callbacks for a paged user list, with separate result and error methods for the first and
 * later pages.
 */
package com.dratavan.erban.family.contract;

import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

public interface FamilyMemberView extends MvpView {

    void showMembers(List<UserInfo> memberList);

    void showMoreMembers(List<UserInfo> memberList);

    void showError(String error);

    void showMoreError(String error);
}
