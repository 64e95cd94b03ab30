package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyListView;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.bean.response.familyPlaza.RespFamily;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.ac;
import io.reactivex.b.g;
import io.reactivex.b.h;
import io.reactivex.y;

import java.util.List;

/**
 * Searches families by keyword with paging. Only one request runs at a time.
 */
public class FamilySearchPresent extends BaseMvpPresenter<FamilyListView> {

    private String keyword = null;
    private int page = 1;
    private boolean loading = false;

    /**
     * A new keyword always restarts at page 1. loadMoreFamilies then continues with the same
     * keyword.
     */
    public y<List<FamilyInfo>> searchFamilies(String keyword) {
        this.keyword = keyword;
        return requestFamilies(1);
    }

    public y<List<FamilyInfo>> loadMoreFamilies() {
        return requestFamilies(page);
    }

    /**
     * While a request is in flight, the call is turned away and page is left unchanged.
     */
    private y<List<FamilyInfo>> requestFamilies(int targetPage) {
        if (loading) {
            return y.a(new Throwable("加载中,请稍后..."));
        } else {
            page = targetPage;
            loading = true;
            return FamilyModel.Instance().searchFamilyInfos(keyword, page)
                    .a(bindUntilEvent(PresenterEvent.DESTROY))
                    .a(new h<RespFamily, ac<? extends List<FamilyInfo>>>() {
                        @Override
                        public ac<? extends List<FamilyInfo>> apply(RespFamily respFamily) throws Exception {
                            loading = false;
                            // For example, after page 2 arrives, the next loadMoreFamilies asks
                            // for page 3.
                            page++;
                            return y.a(respFamily.getFamilys());
                        }
                    })
                    .d(new g<Throwable>() {
                        public void accept(Throwable throwable) throws Exception {
                            // Only the flag is cleared, so the next load-more retries the same
                            // page.
                            loading = false;
                        }
                    });
        }
    }
}
