/*
 * Keeps an OnlineMemberView's online-member list in step by handing the caller's current list to
 * HomePartyUserListModel and showing whatever list comes back under the caller's page number. Page
 * loads report failures to the view through onMemberCountChanged, while mic and manager updates
 * only print their errors.
 */
package com.dratavan.erban.avroom.presenter;

import com.orhanobut.logger.Logger;
import com.dratavan.erban.avroom.view.OnlineMemberView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;
import com.dratavan.xchat_android_core.room.model.HomePartyUserListModel;

import java.util.List;

public class HomePartyUserListPresenter extends BaseMvpPresenter<OnlineMemberView> {
    private final HomePartyUserListModel userListModel = new HomePartyUserListModel();

    /**
     * 加载列表
     *
     * @param page
     * @param roomUid    根据uid获取人数
     * @param memberBase
     */
    public void loadMemberPage(int page, long roomUid, List<OnlineChatMember> memberBase) {
        // The model gets the page, the room owner's uid and the list loaded so far, with the flag
        // set to true. On failure the view receives the error message and the page that failed.
        userListModel.getOnLinePageMembers(page, roomUid, memberBase, true).subscribe(
                (membersFinal) -> {
                    Logger.i("第%1d页成员人数:%2d", page, membersFinal.size());
                    if (getMvpView() != null)
                        getMvpView().showOnlineMembers(membersFinal, page);
                }, throwable -> {
                    throwable.printStackTrace();
                    Logger.i("第%d页成员人数失败:%s", page, throwable.getMessage());
                    if (getMvpView() != null)
                        getMvpView().onMemberCountChanged(throwable.getMessage(), page);
                }
        );
    }

    /**
     * 用户上下麦
     */
    public void onMemberDownUpMic(String uid, boolean isOnMic, List<OnlineChatMember> memberBase, int page) {
        // The updated list is shown under the caller's page. Errors are only logged here.
        userListModel.onMemberDownUpMic(uid, isOnMic, memberBase).subscribe(result -> {
            if (getMvpView() != null) {
                getMvpView().showOnlineMembers(result, page);
            }
        }, Throwable::printStackTrace);
    }


    /**
     * @param account      所属用户  uid
     * @param isManager    是否管理员
     * @param memberBase   在线列表
     */
    public void onMemberManagerUpdated(String account, List<OnlineChatMember> memberBase, boolean isManager, int page) {
        // The manager flag for the given account is applied to memberBase by the model, and the
        // result is shown under the caller's page.
        userListModel.onUpdateMemberManager(account, isManager, memberBase).subscribe(models -> {
            if (getMvpView() != null) {
                getMvpView().showOnlineMembers(models, page);
            }
        }, Throwable::printStackTrace);
    }

}
