/*
 * Pages through the current user's family members 20 at a time, and sends kick-out and
 * currency-transfer requests for a single member. Each request is returned as a Single bound to
 * the presenter's destroy event. refreshMemberList restarts at page 1, while loadMoreMembers
 * continues from a page counter that each successful response advances. A loading flag rejects a
 * second member-list request until the first one succeeds or fails. A FamilyMemberUpdateEvent on
 * the RxBus asks the view to refresh, and that subscription lives in a CompositeDisposable created
 * in onCreatePresenter and disposed in onDestroyPresenter.
 */
package com.dratavan.erban.family.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyActionView;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;
import com.dratavan.xchat_android_core.family.bean.response.memberList.RespFamilymember;
import com.dratavan.xchat_android_core.family.event.FamilyMemberUpdateEvent;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.rxbus.RxBus2;

import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Single;

public class FamilyMemberListPresenter extends BaseMvpPresenter<FamilyActionView> {
    /**
     * Holds the RxBus subscription; it is null until onCreatePresenter runs, which is why
     * onDestroyPresenter checks it.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Page that loadMoreMembers will request. requestMemberList sets it to the target page and
     * adds one after each success, so a refresh that loads page 1 leaves it at 2.
     */
    private int page = 1;
    /**
     * True from the moment requestMemberList hands out a Single until that Single succeeds
     * (flatMap) or fails (doOnError).
     */
    private boolean loading = false;

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        compositeDisposable = new CompositeDisposable();
        // Must run after the CompositeDisposable is created, because register is given that
        // container to hold the subscription.
        subscribeMemberUpdate();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable.dispose();
        }
    }

    private void subscribeMemberUpdate() {
        RxBus2.register(FamilyMemberUpdateEvent.class, compositeDisposable, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onMemberUpdated((FamilyMemberUpdateEvent) o);
            }

            public void onMemberUpdated(FamilyMemberUpdateEvent event) throws Exception {
                // Only the view is told to refresh; the presenter itself starts no reload here.
                getMvpView().refreshData();
            }
        });
    }

    public Single<RespFamilymember> refreshMemberList() {
        FamilyInfo myFamily = FamilyModel.Instance().getMyFamily();
        if (myFamily == null) {
            // With no family cached in FamilyModel, the Single fails at once, and neither the page
            // counter nor the loading flag is touched.
            return Single.error(new Throwable("没有家族信息"));
        } else {
            return requestMemberList(myFamily.getFamilyId(), 1);
        }
    }

    public Single<RespFamilymember> loadMoreMembers() {
        FamilyInfo myFamily = FamilyModel.Instance().getMyFamily();
        if (myFamily == null) {
            return Single.error(new Throwable("没有家族信息"));
        } else {
            return requestMemberList(myFamily.getFamilyId(), page);
        }
    }

    private Single<RespFamilymember> requestMemberList(final String familyId, int targetPage) {
        // A call made while another request is still running fails immediately and leaves page
        // unchanged, so a refresh issued during a load-more is rejected, not queued.
        if (loading) {
            return Single.error(new Throwable("正在加载,请稍后..."));
        } else {
            // The page and the flag are set when the Single is built, before anyone subscribes;
            // only the success or error callbacks below clear loading again.
            this.page = targetPage;
            loading = true;
            // Page and page size are sent as strings, with a fixed size of 20 per page.
            return FamilyModel.Instance().loadFamilyMemberList(familyId, String.valueOf(page), String.valueOf(20))
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<RespFamilymember, SingleSource<RespFamilymember>>() {
                        // The success path clears the flag and advances the page, then passes the
                        // response on unchanged.
                        public SingleSource<RespFamilymember> apply(RespFamilymember payload) throws Exception {
                            loading = false;
                            page++;
                            return Single.just(payload);
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        public void accept(Throwable throwable) throws Exception {
                            loading = false;
                        }
                    });
        }
    }

    public FamilyInfo getMyFamily() {
        return FamilyModel.Instance().getMyFamily();
    }

    public Single<String> kickOutMember(FamilyMemberInfo memberInfo) {
        // A null member fails the Single before any request is made.
        if (memberInfo == null) {
            return Single.error(new Throwable("没有成员信息"));
        } else {
            return FamilyModel.Instance().kickOutFamily(String.valueOf(memberInfo.getUid()))
                    .compose(bindUntilEvent(PresenterEvent.DESTROY));
        }
    }

    public Single<String> transferCurrency(FamilyMemberInfo memberInfo, double transferAmount) {
        return FamilyModel.Instance().transferCurrency(String.valueOf(memberInfo.getUid()), transferAmount)
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }
}
