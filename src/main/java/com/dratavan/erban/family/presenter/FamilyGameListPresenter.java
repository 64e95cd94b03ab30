/*
 * Loads the game list of the user's own family, 20 games per page, and returns the Single so the
 * caller subscribes and handles the list or the error itself. The family comes from FamilyModel's
 * cached family; with none, or while a load runs, the call returns an already-failed Single.
 * loading and page are set when the Single is built, and the chain clears loading when it succeeds
 * or fails.
 */
package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyGameListView;
import com.dratavan.xchat_android_core.family.bean.FamilyGameInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class FamilyGameListPresenter extends BaseMvpPresenter<FamilyGameListView>{

    private int page = 1;
    private boolean loading = false;

    public Single<List<FamilyGameInfo>> refresh() {
        // loadGames(1) sets page when the load is accepted. If the load is refused, page is left
        // as it was.
        return loadGames(1);
    }

    public Single<List<FamilyGameInfo>> loadMore() {
        return loadGames(page + 1);
    }

    private Single<List<FamilyGameInfo>> loadGames(int page) {
        FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        // The family check comes first, so with no family this error is returned even while a load
        // runs, and page is left as it was.
        if (familyInfo == null)
            return Single.error(new Throwable("家族信息不存在."));
        if (loading) {
            return Single.error(new Throwable("正在刷新,请稍后..."));
        }
        this.page = page;
        loading = true;
        // bindUntilEvent ties the request to the presenter's DESTROY event.
        return FamilyModel.Instance().loadFamilyGameList(familyInfo.getFamilyId(), this.page, 20)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<List<FamilyGameInfo>, SingleSource<? extends List<FamilyGameInfo>>>() {
                    @Override
                    public SingleSource<? extends List<FamilyGameInfo>> apply(List<FamilyGameInfo> familyGameInfos) throws Exception {
                        // The flatMap exists only to clear the flag; the list is passed on
                        // unchanged.
                        loading = false;
                        return Single.just(familyGameInfos);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loading = false;
                        // a failed load-more is retried with the same page
                        if (FamilyGameListPresenter.this.page > 1) FamilyGameListPresenter.this.page--;
                    }
                });
    }
}
