/*
 * Fetches a single family ranking list for the plaza screen, as a Single that stops once the
 * presenter is destroyed.
 */
package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyPlazaView;
import com.dratavan.xchat_android_core.family.bean.response.RespFamilyRankList;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.Single;

public class FamilyPlazaPresenter extends BaseMvpPresenter<FamilyPlazaView> {
    public Single<RespFamilyRankList> loadFamilyRanking() {
        // Asks for ranking type 2, page "1", with a page size of "6".
        return FamilyModel.Instance()
                .loadFamilyRankingList(2, String.valueOf(1), String.valueOf(6))
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }
}
