/*
 * Drives a family's home screen: it loads and caches the family's home info and exposes the family
 * actions (exit, apply to join, join the group, invite) as Singles that end with the presenter's
 * DESTROY event. On creation it subscribes to three RxBus2 events, holding them in one
 * CompositeDisposable that is disposed on destroy. The event handlers, applyJoinFamily and
 * joinFamilyGroup read the cached familyInfo, so loadFamilyHome has to succeed first. Until it
 * has, the handlers do nothing and applyJoinFamily fails at once.
 */
package com.dratavan.erban.family.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.FamilyView;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.event.FamilyCurrencyUpdateEvent;
import com.dratavan.xchat_android_core.family.event.FamilyMemberUpdateEvent;
import com.dratavan.xchat_android_core.family.event.FamilyUpdateEvent;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.rxbus.RxBus2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class FamilyHomePresenter extends BaseMvpPresenter<FamilyView>{

    /**
     * Family from the last successful loadFamilyHome, or from a FamilyUpdateEvent with the same
     * id; null until the first load succeeds.
     */
    private FamilyInfo familyInfo;
    /**
     * Holds the bus subscriptions; it exists only between onCreatePresenter and
     * onDestroyPresenter.
     */
    private CompositeDisposable disposables;

    public FamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        // Created before registerEvents, which adds each subscription to it.
        disposables = new CompositeDisposable();
        registerEvents();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Set to null after disposing, so a second destroy call does nothing.
        if(disposables != null){
            disposables.dispose();
            disposables = null;
        }
    }

    private void registerEvents() {
        RxBus2.register(FamilyCurrencyUpdateEvent.class, disposables, new Consumer<FamilyCurrencyUpdateEvent>() {
            @Override
            public void accept(FamilyCurrencyUpdateEvent familyCurrencyUpdateEvent) throws Exception {
                handleCurrencyUpdate(familyCurrencyUpdateEvent);
            }

            private void handleCurrencyUpdate(FamilyCurrencyUpdateEvent familyCurrencyUpdateEvent) throws Exception {
                // Ignored until loadFamilyHome has stored familyInfo.
                if (familyInfo == null) return;
                // On a currency change the cached family's id is handed to the view through
                // showError.
                getMvpView().showError(familyInfo.getFamilyId());
            }
        });
        RxBus2.register(FamilyUpdateEvent.class, disposables, new Consumer<FamilyUpdateEvent>() {
            @Override
            public void accept(FamilyUpdateEvent familyUpdateEvent) throws Exception {
                handleFamilyUpdate(familyUpdateEvent);
            }

            private void handleFamilyUpdate(FamilyUpdateEvent familyUpdateEvent) throws Exception {
                if (familyInfo == null) return;
                // Only an update that carries a family with the same id replaces the cache and
                // redraws; an update for another family is ignored.
                if (familyUpdateEvent.getFamilyInfo() != null && familyInfo.getFamilyId().equals(familyUpdateEvent.getFamilyInfo().getFamilyId())) {
                    familyInfo = familyUpdateEvent.getFamilyInfo();
                    getMvpView().showMyFamily(familyUpdateEvent.getFamilyInfo());
                } else if (familyUpdateEvent.getFamilyInfo() == null && familyInfo.getEnterStatus() == 1) {
                    getMvpView().showFamilyEmpty();// 此人被解散家族
                }
            }
        });
        RxBus2.register(FamilyMemberUpdateEvent.class, disposables, new Consumer<FamilyMemberUpdateEvent>() {
            @Override
            public void accept(FamilyMemberUpdateEvent familyMemberUpdateEvent) throws Exception {
                handleMemberUpdate(familyMemberUpdateEvent);
            }

            private void handleMemberUpdate(FamilyMemberUpdateEvent familyMemberUpdateEvent) throws Exception {
                if (familyInfo == null) return;
                // A member change hands the cached family's id to the view through showError, the
                // same as a currency change.
                getMvpView().showError(familyInfo.getFamilyId());
            }
        });
    }

    public Single<FamilyInfo> loadFamilyHome(String familyId) {
        // The loaded family is stored before it is emitted, so by the time the caller's success
        // handler runs, the presenter already holds it.
        return FamilyModel.Instance().loadFamilyHomeInfo(familyId)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<FamilyInfo, SingleSource<? extends FamilyInfo>>() {
                    @Override
                    public SingleSource<? extends FamilyInfo> apply(FamilyInfo familyInfo) throws Exception {
                        // Cached so that applyJoinFamily, joinFamilyGroup and the event handlers
                        // use this family's id.
                        FamilyHomePresenter.this.familyInfo = familyInfo;
                        return Single.just(familyInfo);
                    }
                });
    }

    /**
     * Takes no family id; nothing from the cache is sent with this request.
     */
    public Single<String> exitFamily() {
        return FamilyModel.Instance().exitFamily()
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }

    public Single<String> applyJoinFamily(String postscript) {
        // Without a loaded family no request is made and the caller gets the error directly.
        if (familyInfo == null) {
            return Single.error(new Exception("没有家族数据!"));
        }
        return FamilyModel.Instance().applyJoinFamily(familyInfo.getFamilyId(), postscript)
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }

    public Single<String> joinFamilyGroup(String groupId, String inviteKey){
        return FamilyModel.Instance().joinFamilyGroup(groupId, inviteKey)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<String, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(String s) throws Exception {
                        // After a successful join the view gets the cached family's id through
                        // showError; this reads familyInfo directly, so it relies on
                        // loadFamilyHome having stored it.
                        getMvpView().showError(familyInfo.getFamilyId());
                        return Single.just(s);
                    }
                });
    }

    public Single<String> inviteIntoFamily(long uid) {
        // The uid is sent as its decimal string, e.g. 1024 becomes "1024".
        return FamilyModel.Instance().inviteIntoFamily(String.valueOf(uid))
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }
}
