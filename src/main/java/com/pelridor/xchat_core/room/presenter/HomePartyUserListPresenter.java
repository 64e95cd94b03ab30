/*
 * Relays online-member lists from HomePartyUserListModel to the attached IHomePartyUserListView.
 * Page requests, mic changes and manager changes all go through the model, and each resulting list
 * reaches the view through onRequestChatMemberByPageSuccess, tagged with the caller's page number.
 * Member-join events are collapsed by the isRefreshIng flag, so only one delayed onMemberInRefresh
 * call is pending at a time.
 */
package com.pelridor.xchat_core.room.presenter;

import com.orhanobut.logger.f;
import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.room.bean.OnlineChatMember;
import com.pelridor.xchat_core.room.model.HomePartyUserListModel;
import com.pelridor.xchat_core.room.view.IHomePartyUserListView;

import io.reactivex.android.b.a;
import io.reactivex.y;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePartyUserListPresenter extends BaseMvpPresenter<IHomePartyUserListView> {

    private final HomePartyUserListModel mHomePartyUserListMode;
    /**
     * True while a delayed refresh is scheduled. It is cleared when the timer fires or fails.
     */
    private boolean isRefreshIng;

    public HomePartyUserListPresenter() {
        mHomePartyUserListMode = new HomePartyUserListModel();
    }

    public void requestChatMemberByPage(final int page, long roomUid, List<OnlineChatMember> existedMembers) {
        // The view receives whatever list the model emits, tagged with the caller's page. A
        // failure reports the throwable's message with the same page.
        mHomePartyUserListMode.getPageMembers(page, roomUid, existedMembers, true)
                .a(onlineChatMemberList -> {
                    f.c("第%1d页成员人数:%2d", page, onlineChatMemberList.size());
                    // The view may have detached while the request ran, so every callback checks
                    // it before use.
                    if (getMvpView() != null) {
                        getMvpView().onRequestChatMemberByPageSuccess(onlineChatMemberList, page);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    f.c("第%d页成员人数失败:%s", page, throwable.getMessage());
                    if (getMvpView() != null) {
                        getMvpView().onRequestChatMemberByPageFail(throwable.getMessage(), page);
                    }
                });
    }

    public void onMemberInRefreshData(String account, List<OnlineChatMember> existedMembers, int page) {
        // Calls made while a refresh is pending are dropped. For example, three joins within five
        // seconds produce a single onMemberInRefresh.
        if (!isRefreshIng) {
            isRefreshIng = true;
            // refresh the member list once, 5 seconds after the first trigger
            y.a(5L, TimeUnit.SECONDS)
                    .a(a.a())
                    .a(bindUntilEvent(PresenterEvent.DESTROY))
                    .a(tick -> {
                        isRefreshIng = false;
                        if (getMvpView() != null) {
                            getMvpView().onMemberInRefresh();
                        }
                    }, e -> isRefreshIng = false);
        }
    }

    public void onMemberDownUpMic(String uid, boolean enter, List<OnlineChatMember> existedMembers, final int page) {
        // Unlike the page request, only a success callback is supplied here.
        mHomePartyUserListMode.onMemberDownUpMic(uid, enter, existedMembers)
                .d(onlineChatMemberList -> {
                    if (getMvpView() != null) {
                        getMvpView().onRequestChatMemberByPageSuccess(onlineChatMemberList, page);
                    }
                });
    }

    public void onUpdateMemberManager(String uid, List<OnlineChatMember> existedMembers, boolean flag, final int page) {
        mHomePartyUserListMode.onUpdateMemberManager(uid, flag, existedMembers)
                .d(onlineChatMemberList -> {
                    if (getMvpView() != null) {
                        getMvpView().onRequestChatMemberByPageSuccess(onlineChatMemberList, page);
                    }
                });
    }
}
