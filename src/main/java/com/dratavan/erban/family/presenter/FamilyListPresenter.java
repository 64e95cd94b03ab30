/*
 * Fetches one family ranking list and unwraps it to its list of families for the caller to
 * subscribe to. The request arguments are fixed: 2 as the first argument, page "1" and size "20",
 * the last two passed as strings. The request is bound to the presenter's DESTROY event.
 */
package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyListView;
import com.dratavan.xchat_android_core.family.bean.response.RankingFamilyInfo;
import com.dratavan.xchat_android_core.family.bean.response.RespFamilyRankList;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public class FamilyListPresenter extends BaseMvpPresenter<FamilyListView> {

    /**
     * Each call builds a new Single from fetchRankingList; the presenter keeps nothing between
     * calls.
     */
    public Single<List<RankingFamilyInfo>> getRankingList() {
        return fetchRankingList();
    }

    private Single<List<RankingFamilyInfo>> fetchRankingList(){
        return FamilyModel.Instance().loadFamilyRankingList(2, String.valueOf(1), String.valueOf(20))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<RespFamilyRankList, SingleSource<? extends List<RankingFamilyInfo>>>() {
                    @Override
                    public SingleSource<? extends List<RankingFamilyInfo>> apply(RespFamilyRankList respFamilyRankList) throws Exception {
                        // Only getFamilys() is passed on and the rest of the response is dropped;
                        // a null list here would make Single.just throw a NullPointerException.
                        return Single.just(respFamilyRankList.getFamilys());
                    }
                });
    }

}
