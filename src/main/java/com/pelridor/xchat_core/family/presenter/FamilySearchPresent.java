/*
 * Searches families by keyword, in pages, for the current user. search stores the keyword and
 * restarts at page 1, and loadMoreData continues from the page the last success left. An isLoading
 * flag, set as soon as a request is built, refuses new calls until that request ends.
 */
package com.pelridor.xchat_core.family.presenter;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.bean.response.familyPlaza.RespFamily;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.family.view.IFamilySearchView;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.List;

/***
 * 家族搜索逻辑
 */
public class FamilySearchPresent extends BaseMvpPresenter<IFamilySearchView> {

    /**
     * Keyword sent by every request, including loadMoreData. search sets it even if that search is
     * then refused because a load is in progress.
     */
    private String searchStr = null;
    private int page = 1;
    /**
     * Set when loadData builds a request, before anything subscribes, and cleared when the answer
     * arrives or the Single ends.
     */
    private boolean isLoading = false;

    /**
     * 搜索
     */
    public Single<List<FamilyInfo>> search(String searchStr) {
        this.searchStr = searchStr;
        // For example, the first search loads page 1; on success page becomes 2, which
        // loadMoreData then requests.
        return loadData(1);
    }

    /***
     * 加载更多
     */
    public Single<List<FamilyInfo>> loadMoreData() {
        return loadData(page);
    }

    private Single<List<FamilyInfo>> loadData(int page) {
        //判断是不是存在UID
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid < 0)
            return Single.error(new Throwable("没有uid"));

        if (isLoading)
            return Single.error(new Throwable("加载中,请稍后..."));

        this.page = page;
        this.isLoading = true;
        return FamilyModel.Instance()
                .searchFamilyInfos(String.valueOf(uid), searchStr, this.page)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamily>, SingleSource<? extends List<FamilyInfo>>>() {
                    @Override
                    public SingleSource<? extends List<FamilyInfo>> apply(ServiceResult<RespFamily> serviceResult) throws Exception {
                        isLoading = false;
                        if (serviceResult.isSuccess()) {
                            // Only a successful answer moves to the next page, so a failed load is
                            // retried with the same page.
                            FamilySearchPresent.this.page++;
                            return Single.just(serviceResult.getData().getFamilys());
                        } else {
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on success, error or dispose, so the flag cannot stay set after the
                        // Single has ended.
                        isLoading = false;
                    }
                });
    }
}
