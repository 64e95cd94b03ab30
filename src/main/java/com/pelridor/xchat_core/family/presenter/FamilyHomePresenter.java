/*
 * Drives a family home screen. loadData fetches the family for a given id and the current user,
 * caches it in familyInfo and publishes it to FamilyModel as the other family. The join, exit,
 * group-join and invite methods each wrap one FamilyModel request and turn its ServiceResult into
 * a Single that emits a value or fails with the server message. Event-bus subscriptions made in
 * onCreatePresenter keep the view in step with currency, member and family updates, but only once
 * familyInfo is set. Every request is bound to the presenter's DESTROY event, and
 * onDestroyPresenter disposes the subscriptions and clears the model's other family.
 */
package com.pelridor.xchat_core.family.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.orhanobut.logger.f;
import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.erban.libcommon.rxbus.RxBusHelper;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.event.FamilyCurrencyUpdateEvent;
import com.pelridor.xchat_core.family.event.FamilyMemberUpdateEvent;
import com.pelridor.xchat_core.family.event.FamilyUpdateEvent;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.home.view.IFamilyHomeActivityView;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class FamilyHomePresenter extends BaseMvpPresenter<IFamilyHomeActivityView> {
    /**
     * Holds the three RxBus subscriptions registered by addEvent; it is created in
     * onCreatePresenter and disposed and nulled in onDestroyPresenter.
     */
    private CompositeDisposable compositeDisposable;

    // Family object
    private FamilyInfo familyInfo;

    /**
     * Returns the family last set by a successful loadData or by a FamilyUpdateEvent with a
     * matching id; it is null until then.
     */
    public FamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        // The container must exist before addEvent runs, because every subscription is registered
        // into it.
        compositeDisposable = new CompositeDisposable();
        addEvent();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        // Clears the other-family value that loadData stored in the shared FamilyModel singleton,
        // so it does not outlive this screen.
        FamilyModel.Instance().setOtherFamily(null);
    }

    /**
     * Each handler reads familyInfo, so events that arrive before loadData has succeeded and set it
     * are ignored.
     */
    private void addEvent() {
        // A currency change makes the view reload the family by its id instead of patching
        // familyInfo here.
        RxBusHelper.subscribeEvent(FamilyCurrencyUpdateEvent.class, compositeDisposable, new Consumer<FamilyCurrencyUpdateEvent>() {
            @Override
            public void accept(FamilyCurrencyUpdateEvent event) throws Exception {
                if (familyInfo == null) return;
                getMvpView().reloadMyFamilyInfo(familyInfo.getFamilyId());
            }
        });
        RxBusHelper.subscribeEvent(FamilyUpdateEvent.class, compositeDisposable, new Consumer<FamilyUpdateEvent>() {
            @Override
            public void accept(FamilyUpdateEvent event) throws Exception {
                if (familyInfo == null) return;
                // An update with the same family id replaces the cached info and re-renders the
                // view; updates for any other family id are ignored.
                if (event.getFamilyInfo() != null && familyInfo.getFamilyId().equals(event.getFamilyInfo().getFamilyId())) {
                    familyInfo = event.getFamilyInfo();
                    getMvpView().onLoadData(event.getFamilyInfo());
                } else if (event.getFamilyInfo() == null && familyInfo.getEnterStatus() == 1) {
                    // A null-family update closes the screen only when the cached family's enter
                    // status is 1; with any other status the event is dropped.
                    getMvpView().close();
                }
            }
        });
        // A member change also triggers a reload by id, the same as a currency change.
        RxBusHelper.subscribeEvent(FamilyMemberUpdateEvent.class, compositeDisposable, new Consumer<FamilyMemberUpdateEvent>() {
            @Override
            public void accept(FamilyMemberUpdateEvent event) throws Exception {
                if (familyInfo == null) return;
                getMvpView().reloadMyFamilyInfo(familyInfo.getFamilyId());
            }
        });

    }

    /**
     * Load home page data
     *
     * @param friendFamilyId 家族ID
     */
    public Single<FamilyInfo> loadData(String friendFamilyId) {
        // A uid of zero or below means there is no signed-in user, so the call fails at once
        // without sending a request.
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Exception("\u83b7\u53d6\u4e0d\u5230\u7528\u6237\u4fe1\u606f"));
        }
        // The request is cut off if the presenter is destroyed. Only a successful response updates
        // familyInfo and the model, so a failed load keeps the previous family.
        return FamilyModel.Instance()
                .loadFamilyHomeInfo(friendFamilyId, String.valueOf(uid))
                .compose(this.bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<FamilyInfo>>() {
                    @Override
                    public SingleSource<FamilyInfo> apply(ServiceResult<FamilyInfo> response) throws Exception {
                        Single<FamilyInfo> single;
                        if (response.isSuccess()) {
                            familyInfo = response.getData();
                            // Publishes the loaded family as the model's other family;
                            // onDestroyPresenter clears it again.
                            FamilyModel.Instance().setOtherFamily(familyInfo);
                            single = Single.just(familyInfo);
                        } else {
                            // On failure the server message becomes the exception text.
                            single = Single.error(new Exception(response.getMessage()));
                        }
                        return single;
                    }
                });
    }

    /**
     * 退出家族
     */
    public Single<String> exitFamily() {
        // Exit reads the user's own family from the model, not the familyInfo field, so it does
        // not depend on which family this screen shows.
        FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            return Single.error(new Throwable("\u6ca1\u52a0\u5165\u5bb6\u65cf\u4e2d..."));
        }

        // Declared final so the nested callback can use it for the user lookup.
        final long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        return FamilyModel.Instance().applyExitFamily(familyInfo.getFamilyId(), String.valueOf(uid))
                .compose(this.bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> response) throws Exception {
                        Single<String> single;
                        if (response.isSuccess()) {
                            // On success the model's own family is cleared before the user info is
                            // touched.
                            FamilyModel.Instance().setMyFamily(null);
                            // This user lookup is subscribed separately and is not bound to the
                            // presenter. The returned Single succeeds without waiting for it. When
                            // the lookup succeeds it sets the user's family id to "0"; on error it
                            // only logs.
                            CoreManager.getCore(IUserCore.class)
                                    .getUserInfo(uid, false)
                                    .subscribe(new BiConsumer<UserInfo, Throwable>() {
                                        @Override
                                        public void accept(UserInfo userInfo, Throwable throwable) throws Exception {
                                            if (throwable != null) {
                                                f.b("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u51fa\u9519\u4e86..");
                                            } else {
                                                userInfo.setFamilyId("0");
                                            }
                                        }
                                    });
                            // The success value is a fixed message, not the server's message.
                            single = Single.just("\u5df2\u9000\u51fa\u5bb6\u65cf");
                        } else {
                            single = Single.error(new Throwable(response.getMessage()));
                        }
                        return single;
                    }
                });
    }

    /**
     * 申请加入家族
     *
     */
    public Single<String> joinFamily(String des) {
        // Joining targets the family loaded by loadData, so the call fails before any request if
        // loadData has not yet succeeded.
        if (familyInfo == null) {
            return Single.error(new Exception("\u6ca1\u6709\u5bb6\u65cf\u6570\u636e!"));
        }

        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Exception("\u6ca1\u6709uid"));
        }
        return FamilyModel.Instance()
                .applyJoinFamily(familyInfo.getFamilyId(), String.valueOf(uid), des)
                .compose(this.bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<Void>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<Void> familyJoinResultInfoServiceResult) throws Exception {
                        // The response carries no data, so a successful join emits the server
                        // message as its result.
                        return familyJoinResultInfoServiceResult.isSuccess()
                                ? Single.just(familyJoinResultInfoServiceResult.getMessage())
                                : Single.<String>error(new Exception(familyJoinResultInfoServiceResult.getMessage()));
                    }
                });
    }

    /**
     * 加入家族群
     *
     * @param familyId familyId
     * @param content  具体内容
     * @return 操作结果
     */
    public Single<String> joinFamilyGroup(String familyId, String content) {
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Exception("\u6ca1\u6709uid"));
        }
        return FamilyModel.Instance()
                .joinFamilyGroup(familyId, String.valueOf(uid), content)
                .compose(this.bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<String>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<String> familyJoinResultInfoServiceResult) throws Exception {
                        Single<String> single;
                        if (familyJoinResultInfoServiceResult.isSuccess()) {
                            // After a successful group join, the view reloads using the cached
                            // familyInfo id, not the familyId argument.
                            getMvpView().reloadMyFamilyInfo(familyInfo.getFamilyId());
                            single = Single.just(familyJoinResultInfoServiceResult.getMessage());
                        } else {
                            single = Single.error(new Exception(familyJoinResultInfoServiceResult.getMessage()));
                        }
                        return single;
                    }
                });
    }

    /**
     * 邀请好友加入家族
     *
     * @param friendUid 好友ID
     * @return 操作结果
     */
    public Single<String> inviteFriendToFamily(long friendUid) {
        // No family id is passed; the request carries only the current uid and the friend's uid.
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Exception("\u6ca1\u6709uid"));
        }
        return FamilyModel.Instance()
                .inviteIntoFamily(String.valueOf(uid), String.valueOf(friendUid))
                .compose(this.bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<Void>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<Void> operFamilyResultInfoServiceResult) throws Exception {
                        // A failure is wrapped in a Throwable rather than an Exception, and it
                        // still reaches the subscriber's onError.
                        return operFamilyResultInfoServiceResult.isSuccess()
                                ? Single.just(operFamilyResultInfoServiceResult.getMessage())
                                : Single.<String>error(new Throwable(operFamilyResultInfoServiceResult.getMessage()));
                    }
                });
    }
}
