/*
 * Drives a family screen: it caches the user's family from FamilyModel and pushes it to a
 * FamilyInfoView, and reloads it whenever a FamilyUpdateEvent arrives on RxBus2. It also hands
 * back Singles for the family ranking, the banner and the customer-service info. The event
 * subscription is registered in onCreatePresenter into a CompositeDisposable, which
 * onDestroyPresenter disposes and nulls, so events reach the presenter only between those two
 * calls. The network Singles are composed with bindUntilEvent(PresenterEvent.DESTROY) and left for
 * the caller to subscribe to, while loadCustomServiceContact works synchronously from info
 * FamilyModel already holds.
 */
package com.dratavan.erban.home.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.FamilyInfoView;
import com.dratavan.xchat_android_core.family.bean.FamilyCustomServiceInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.bean.FindBannerInfo;
import com.dratavan.xchat_android_core.family.bean.response.RankingFamilyInfo;
import com.dratavan.xchat_android_core.family.bean.response.RespFamilyRankList;
import com.dratavan.xchat_android_core.family.event.FamilyUpdateEvent;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.rxbus.RxBus2;

import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Single;

import java.util.List;

public class FamilyFragmentPresenter extends BaseMvpPresenter<FamilyInfoView> {

    /**
     * Last family read by loadMyFamily; it stays null until the first load and is what
     * getFamilyInfo returns.
     */
    private FamilyInfo familyInfo = null;
    /**
     * Holds the RxBus2 event subscription; it is non-null only between onCreatePresenter and
     * onDestroyPresenter.
     */
    private CompositeDisposable disposables;

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        // Must exist before subscribeFamilyUpdate runs, because that call hands this container to
        // RxBus2.
        this.disposables = new CompositeDisposable();
        subscribeFamilyUpdate();
    }

    @Override
    public void onResumePresenter() {
        super.onResumePresenter();
        Logger.e("onResumePresenter     ~~~");
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (disposables != null) {
            // Disposing ends the FamilyUpdateEvent subscription; nulling the field makes a second
            // destroy call skip this block.
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * 家族变化事件
     */
    private void subscribeFamilyUpdate() {
        // The raw Consumer receives Object, so each event is cast to FamilyUpdateEvent; the
        // event's contents are not read, and every update triggers a full loadMyFamily.
        RxBus2.subscribe(FamilyUpdateEvent.class, disposables, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onFamilyUpdated((FamilyUpdateEvent) o);
            }

            public void onFamilyUpdated(FamilyUpdateEvent event) throws Exception {
                loadMyFamily();
            }
        });
    }

    public FamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    public void loadMyFamily() {
        // Caches the family before the view sees it, so getFamilyInfo always matches what was last
        // shown, a null result included.
        familyInfo = FamilyModel.Instance().getMyFamily();
        getMvpView().showMyFamily(familyInfo);
    }

    public Single<List<RankingFamilyInfo>> loadRankingList() {
        // The fixed arguments 1, "1" and "6" are sent on every call; the flatMap only unwraps the
        // response into its getFamilys list, and a null list makes Single.just throw, which
        // flatMap reports as an error.
        return FamilyModel.Instance()
                .loadFamilyRankingList(1, String.valueOf(1), String.valueOf(6))
                .compose(this.bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return toRankingList((RespFamilyRankList) o);
                    }

                    public SingleSource<? extends List<RankingFamilyInfo>> toRankingList(RespFamilyRankList resp) throws Exception {
                        return Single.just(resp.getFamilys());
                    }
                });
    }

    public Single<String> loadCustomServiceContact() {
        Single<String> observer;
        // Uses only the service info FamilyModel already holds; no request is made here.
        FamilyCustomServiceInfo info = FamilyModel.Instance().getCustomServiceInfo();
        if (info == null) {
            observer = Single.error(new Throwable("没找到客服"));
        } else {
            String contact = "";
            // Scans every service and keeps the uid of the last one whose type is 1; for entries
            // of types 1 (uid A), 2, 1 (uid B), the result is B.
            for (int i = 0; i < info.getServices().size(); i++) {
                if (info.getServices().get(i).getType() == 1) {
                    contact = info.getServices().get(i).getUid();
                }
            }
            // A null or empty uid, which includes the case where no entry matched, becomes an
            // error rather than an empty contact.
            if (TextUtils.isEmpty(contact)) {
                observer = Single.error(new Throwable("没找到对应的联系方式"));
            } else {
                observer = Single.just(contact);
            }
        }
        return observer;
    }

    public Single<List<FindBannerInfo>> loadBanner() {
        // Passes FamilyModel's banner Single through with the DESTROY binding; nothing runs until
        // the caller subscribes.
        return FamilyModel.Instance().loadFamilyBanner().compose(this.bindUntilEvent(PresenterEvent.DESTROY));
    }

    public Single<FamilyCustomServiceInfo> loadCustomServiceInfo() {
        return FamilyModel.Instance().loadFamilyCustomServiceInfo().compose(this.bindUntilEvent(PresenterEvent.DESTROY));
    }
}
