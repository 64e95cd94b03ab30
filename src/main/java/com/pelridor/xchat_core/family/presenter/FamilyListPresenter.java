/*
 * Fetches one fixed ranking page of families for a search view. It unwraps the server result into
 * the list of RankingFamilyInfo, or fails with the server message.
 */
package com.pelridor.xchat_core.family.presenter;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.response.RankingFamilyInfo;
import com.pelridor.xchat_core.family.bean.response.RespFamilyRankList;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.family.view.IFamilySearchView;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public class FamilyListPresenter extends BaseMvpPresenter<IFamilySearchView> {

    /**
     * Refresh data
     *
     * @return RankingFamily list
     */
    public Single<List<RankingFamilyInfo>> refreshData() {
        // A refresh always reloads the same fixed page; no paging state is kept.
        return loadData();
    }

    /**
     * Load familyList data
     *
     * @return familyList data
     */
    private Single<List<RankingFamilyInfo>> loadData() {
        // Requests page 1 with a size of 20; the leading 2 is passed unchanged to
        // loadFamilyRankingList.
        return FamilyModel.Instance()
                .loadFamilyRankingList(2, String.valueOf(1), String.valueOf(20))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamilyRankList>, SingleSource<? extends List<RankingFamilyInfo>>>() {
                    @Override
                    public SingleSource<? extends List<RankingFamilyInfo>> apply(ServiceResult<RespFamilyRankList> response) throws Exception {
                        // On success the list comes from getFamilys on the response data.
                        return response.isSuccess()
                                ? Single.just(response.getData().getFamilys())
                                : Single.<List<RankingFamilyInfo>>error(new Throwable(response.getMessage()));
                    }
                });
    }
}
