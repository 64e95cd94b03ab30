/*
 * Searches families by keyword, one page at a time. searchFamilies starts over at page 1, and
 * loadMoreFamilies asks for the page after the last successful one. A loading flag allows only one
 * request at a time: success clears the flag and advances the page, while an error only clears the
 * flag.
 */
package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyListView;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.bean.response.familyPlaza.RespFamily;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.List;

public class FamilySearchPresent extends BaseMvpPresenter<FamilyListView> {

    /**
     * Null until the first searchFamilies call; loadMoreFamilies reuses whatever keyword is stored
     * here.
     */
    private String keyword = null;
    private int page = 1;
    private boolean loading = false;

    public Single<List<FamilyInfo>> searchFamilies(String keyword) {
        // The keyword is replaced only when no request is running. A search made during a load
        // keeps the old keyword, and its request then fails with the busy error.
        if (!loading) {
            this.keyword = keyword;
        }
        return requestFamilies(1);
    }

    public Single<List<FamilyInfo>> loadMoreFamilies() {
        return requestFamilies(page);
    }

    private Single<List<FamilyInfo>> requestFamilies(int targetPage) {
        if (loading) {
            return Single.error(new Throwable("加载中,请稍后..."));
        } else {
            // Example: searchFamilies sets page to 1, and success bumps it to 2, so the next
            // loadMoreFamilies requests page 2.
            page = targetPage;
            loading = true;
            return FamilyModel.Instance().searchFamilyInfos(keyword, page)
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<RespFamily, SingleSource<? extends List<FamilyInfo>>>() {
                        @Override
                        public SingleSource<? extends List<FamilyInfo>> apply(RespFamily respFamily) throws Exception {
                            loading = false;
                            page++;
                            // Only the family list from the response is emitted.
                            return Single.just(respFamily.getFamilys());
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        public void accept(Throwable throwable) throws Exception {
                            loading = false;
                        }
                    });
        }
    }
}
