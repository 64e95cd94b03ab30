/*
 * Loads the current user's family game list in pages of ten and returns it to callers as a Single
 * instead of pushing it to the view. refreshData and loadMoreData both go through loadData.
 * loadData fails at once when there is no uid, no cached family, or a request already running, and
 * otherwise builds the request chain. isLoading is raised when the returned Single is subscribed
 * and is cleared in both the flatMap and doFinally. Unsuccessful server results become errors
 * carrying the server's message.
 */
package com.pelridor.xchat_core.family.presenter;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.FamilyGameInfo;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.bean.response.RespFamilyGameList;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.family.view.IFamilyGameListActivityView;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class FamilyGameListPresenter extends BaseMvpPresenter<IFamilyGameListActivityView> {
    /**
     * Page of the latest loadData call. loadMoreData requests the page after it.
     */
    private int curPage = 10;
    private boolean isLoading = false;

    public Single<List<FamilyGameInfo>> refreshData() {
        // loadData(1) overwrites this with 1 before returning, so after a refresh the next
        // load-more asks for page 2.
        curPage = 10;
        return loadData(1);
    }

    public Single<List<FamilyGameInfo>> loadMoreData() {
        return loadData(curPage + 1);
    }


    private Single<List<FamilyGameInfo>> loadData(int page) {
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("没有uid"));
        }
        // The family id comes from the cached family, so that family must already be loaded.
        FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            return Single.error(new Throwable("家族信息不存在."));
        }
        if (isLoading) {
            return Single.error(new Throwable("正在刷新,请稍后..."));
        } else {
            // Assigned when the chain is built, not when it is subscribed.
            curPage = page;
            // isLoading is set when the caller subscribes and cleared whenever the request ends.
            return FamilyModel.Instance().loadFamilyGameList(String.valueOf(uid), familyInfo.getFamilyId(), curPage, 10)
                    .compose(this.<ServiceResult<RespFamilyGameList>>bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<ServiceResult<RespFamilyGameList>, SingleSource<List<FamilyGameInfo>>>() {
                        @Override
                        public SingleSource<List<FamilyGameInfo>> apply(ServiceResult<RespFamilyGameList> respFamilyGameListServiceResult) throws Exception {
                            // Cleared here as soon as a response arrives. doFinally below clears
                            // it again, which also covers errors and disposal.
                            isLoading = false;
                            if (respFamilyGameListServiceResult.isSuccess()) {
                                return Single.just(respFamilyGameListServiceResult.getData().getGames());
                            } else {
                                return Single.error(new Throwable(respFamilyGameListServiceResult.getMessage()));
                            }
                        }
                    })
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            isLoading = true;
                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            isLoading = false;
                        }
                    });
        }
    }
}
