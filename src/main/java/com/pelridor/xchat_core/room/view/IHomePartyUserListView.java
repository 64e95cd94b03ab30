/*
 * Callbacks for a paged online-member list: a refresh signal, and each page's members or error
 * text tagged with its pageCount value.
 */
package com.pelridor.xchat_core.room.view;

import com.pelridor.erban.libcommon.base.BaseActivityView;
import com.pelridor.xchat_core.room.bean.OnlineChatMember;

import java.util.List;

public interface IHomePartyUserListView extends BaseActivityView {

    void onMemberInRefresh();

    void onRequestChatMemberByPageSuccess(List<OnlineChatMember> list, int pageCount);

    void onRequestChatMemberByPageFail(String error, int pageCount);
}
