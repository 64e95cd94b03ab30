/*
 * Drives the find page: loadData asks the home core to fetch the page for the current user, and
 * the result comes back through the CoreEvent callbacks, which cache it and pass it to the view.
 * The user's family is cached in myFamily and refreshed both from each loaded page and whenever a
 * FamilyUpdateEvent arrives on the Rx bus. That bus subscription is held in a CompositeDisposable
 * created when the presenter is created and disposed when it is destroyed. loadWeeklyStarList
 * separately returns a Single of ranked families, unwrapped from the service result and bound to
 * the presenter's lifetime.
 */
package com.pelridor.xchat_core.home.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.erban.libcommon.rxbus.RxBusHelper;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.bean.response.RankingFamilyInfo;
import com.pelridor.xchat_core.family.bean.response.RespFamilyRankList;
import com.pelridor.xchat_core.family.event.FamilyUpdateEvent;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.home.IHomeCore;
import com.pelridor.xchat_core.home.IHomeCoreClient;
import com.pelridor.xchat_core.home.bean.FindInfo;
import com.pelridor.xchat_core.home.view.IFindFragmentView;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class FindFragmentPresenter extends BaseMvpPresenter<IFindFragmentView> {
    /**
     * Holds the Rx bus subscription; null before creation and after destruction.
     */
    @Nullable
    private CompositeDisposable compositeDisposable;

    /**
     * Last page delivered to onLoadFindPageData; null until the first load arrives.
     */
    private FindInfo findInfo;

    /**
     * Set by whichever came later: the family in the last loaded page or the one read from
     * FamilyModel on an update event.
     */
    private FamilyInfo myFamily;

    private List<FamilyInfo> familyInfoList;

    public FindInfo getFindInfo() {
        return findInfo;
    }

    public FamilyInfo getMyFamily() {
        return myFamily;
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        // Must exist before addRxEvent runs, because the subscription is registered into this
        // container.
        compositeDisposable = new CompositeDisposable();
        addRxEvent();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Disposing and then clearing the field makes a second destroy call do nothing.
        if (null != compositeDisposable) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    private void addRxEvent() {
        // Each family update re-reads the user's family from FamilyModel and pushes it to the
        // view.
        RxBusHelper.subscribe(FamilyUpdateEvent.class, compositeDisposable, new Consumer<FamilyUpdateEvent>() {
            @Override
            public void accept(FamilyUpdateEvent familyUpdateEvent) throws Exception {
                checkMyFamilyInfo();
            }
        });

    }

    private void checkMyFamilyInfo() {
        myFamily = FamilyModel.Instance().getMyFamily();
        getMvpView().showMyFamilyInfo(myFamily);
    }

    public void loadData() {
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // A non-positive uid means no signed-in user, so the failure callback is called directly
        // with a fixed message instead of asking the core.
        if (uid <= 0) {
            onLoadFindPageDataFail("没找到uid");
        } else {
            CoreManager.getCore(IHomeCore.class).loadFindPage(String.valueOf(uid));
        }
    }

    @CoreEvent(coreClientClass = IHomeCoreClient.class)
    public void onLoadFindPageData(FindInfo findInfo) {
        // Both the page and its family are cached so the getters return the latest values.
        this.findInfo = findInfo;
        this.myFamily = findInfo.getFamily();
        getMvpView().showMyFamilyInfo(this.findInfo.getFamily());
        getMvpView().onLoadData(findInfo);
    }

    @CoreEvent(coreClientClass = IHomeCoreClient.class)
    public void onLoadFindPageDataFail(String error) {
        getMvpView().onLoadDataFail(error);
    }

    public Single<List<RankingFamilyInfo>> loadWeeklyStarList() {
        // The values 1, "1" and "6" are passed to the ranking request as given; a successful
        // result yields its families list, a failed one becomes an error carrying the server
        // message, and the chain ends when the presenter is destroyed.
        return FamilyModel.Instance().loadFamilyRankingList(1, String.valueOf(1), String.valueOf(6))
                .compose(this.bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamilyRankList>, SingleSource<? extends List<RankingFamilyInfo>>>() {
                    @Override
                    public SingleSource<? extends List<RankingFamilyInfo>> apply(ServiceResult<RespFamilyRankList> listServiceResult) throws Exception {
                        return listServiceResult.isSuccess() ? Single.just(listServiceResult.getData().getFamilys()) : Single.error(new Throwable(listServiceResult.getMessage()));
                    }
                });
    }

}
