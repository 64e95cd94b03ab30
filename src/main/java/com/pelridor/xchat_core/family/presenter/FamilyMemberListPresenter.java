/*
 * Pages through the members of the family that FamilyModel's getOtherFamily returns, and lets the
 * view kick a member out or transfer currency to one. refreshData and loadMoreData both go through
 * loadData, which shares the page counter and the isLoading flag with them: refreshData restarts
 * at page 1, and loadMoreData continues from the page the last success left. A successful kick
 * posts FamilyMemberUpdateEvent on RxBus. The subscription made in onCreatePresenter catches that
 * event and asks the view to reload, and onDestroyPresenter ends it by disposing the shared
 * CompositeDisposable.
 */
package com.pelridor.xchat_core.family.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.bean.FamilyMemberInfo;
import com.pelridor.xchat_core.family.bean.response.memberList.RespFamilymember;
import com.pelridor.xchat_core.family.event.FamilyCurrencyUpdateEvent;
import com.pelridor.xchat_core.family.event.FamilyMemberUpdateEvent;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.family.view.IFamilyMemberListView;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

/**
 * 家族成员列表逻辑
 */
public class FamilyMemberListPresenter extends BaseMvpPresenter<IFamilyMemberListView> {

    /**
     * Next page to request. Only a successful response advances it, so a page that failed is asked
     * for again by the next loadMoreData.
     */
    private int page = 1;
    /**
     * Refuses new loads while a subscribed request has not yet been answered, failed or been
     * disposed.
     */
    private boolean isLoading = false;
    /**
     * Holds the RxBus subscription so that onDestroyPresenter can end it.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        // Must exist before addEvent runs, because addEvent registers its subscription into it.
        this.compositeDisposable = new CompositeDisposable();
        addEvent();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (compositeDisposable != null) {
            // Ends the FamilyMemberUpdateEvent subscription, so no reload request reaches the view
            // after the presenter is destroyed.
            compositeDisposable.dispose();
            compositeDisposable.dispose();
        }
    }

    private void addEvent() {

        RxBus.subscribe(FamilyMemberUpdateEvent.class, compositeDisposable, new Consumer<FamilyMemberUpdateEvent>() {
            @Override
            public void accept(FamilyMemberUpdateEvent familyMemberUpdateEvent) throws Exception {
                // Any posted FamilyMemberUpdateEvent, such as the one removeFamilyMember posts
                // after a successful kick, makes the view reload its list.
                getMvpView().reloadFamilyMember();
            }
        });
    }

    /***
     * 加载数据.第一次进入或者下拉刷新时候使用
     */
    public Single<RespFamilymember> refreshData() {
        //判断家族存不存在
        FamilyInfo familyInfo = FamilyModel.Instance().getOtherFamily();
        if (familyInfo == null)
            return Single.error(new Throwable("没有家族信息"));

        // Resetting to 1 makes every refresh start from the first page. For example, after three
        // pages have loaded, page is 4, and this drops it back to 1.
        page = 1;
        return loadData(familyInfo.getFamilyId(), page);
    }

    /***
     * 加载数据.加载更多时候用,在refresh后使用
     */
    public Single<RespFamilymember> loadMoreData() {
        FamilyInfo familyInfo = FamilyModel.Instance().getOtherFamily();
        if (familyInfo == null)
            return Single.error(new Throwable("没有家族信息"));

        // Uses the page left by the last success. After refreshData loads page 1, page is 2, so
        // this requests page 2.
        return loadData(familyInfo.getFamilyId(), page);
    }

    private Single<RespFamilymember> loadData(String familyId, int page) {
        //判断uid是否存在
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // A uid of zero or below counts as not logged in, and no request is sent.
        if (uid <= 0)
            return Single.error(new Throwable("找不到uid"));

        // The flag is checked when the Single is built, not when it is subscribed, so it rejects
        // calls made while an earlier Single is subscribed and still unanswered.
        if (isLoading)
            return Single.error(new Throwable("正在加载,请稍后..."));

        this.page = page;
        // This is set on subscription and cleared once the server has answered, the request
        // fails or it is disposed.
        // Asks for 10 members per page, bound to the presenter's DESTROY event.
        return FamilyModel.Instance()
                .loadFamilyMemberList(String.valueOf(uid), familyId, String.valueOf(this.page), String.valueOf(10))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamilymember>, SingleSource<? extends RespFamilymember>>() {
                    @Override
                    public SingleSource<? extends RespFamilymember> apply(ServiceResult<RespFamilymember> serviceResult) throws Exception {
                        // Cleared before the success check, so a good answer and a failed server
                        // answer both free the guard.
                        isLoading = false;
                        if (serviceResult.isSuccess()) {
                            // Advances only on success, so the next loadMoreData asks for the
                            // following page.
                            FamilyMemberListPresenter.this.page++;
                            return Single.just(serviceResult.getData());
                        } else {
                            // An answer that arrives but reports failure becomes an error carrying
                            // the server's message.
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        isLoading = true;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoading = false;
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Covers a subscriber that cancels before any answer arrives; without
                        // this, every later load would be refused.
                        isLoading = false;
                    }
                });
    }

    /***
     * 获取家族信息
     */
    public FamilyInfo getFamilyInfo() {
        // The null case of this lookup is the one that refreshData and loadMoreData turn into an
        // error.
        return FamilyModel.Instance().getOtherFamily();
    }

    /***
     * 踢出用户
     */
    public Single<String> removeFamilyMember(FamilyMemberInfo familyMemberInfo) {
        //判断uid
        Long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // The checks run in order, missing login first and then a null member, and each is
        // returned as an error without contacting the server.
        if (uid <= 0)
            return Single.error(new Throwable("没找到uid"));
        //判断成员存不存在
        if (familyMemberInfo == null)
            return Single.error(new Throwable("没有成员信息"));

        return FamilyModel.Instance()
                .kickOutFamily(String.valueOf(uid), String.valueOf(familyMemberInfo.getUid()))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<String>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<String> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            //更新界面
                            RxBus.post(new FamilyMemberUpdateEvent());
                            // Success emits the server's message text rather than data; the posted
                            // event is what refreshes member lists that subscribe to it.
                            return Single.just(serviceResult.getMessage());
                        } else {
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                });
    }

    /***
     * 转账
     */
    public Single<String> transferCurrency(FamilyMemberInfo item, double num) {
        //判断uid
        Long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // Callers must pass a non-null item, whose uid is read below; num is handed to the model
        // as it is.
        if (uid <= 0)
            return Single.error(new Throwable("没找到uid"));

        return FamilyModel.Instance()
                .transferCurrency(String.valueOf(uid), String.valueOf(item.getUid()), num)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            // Lets any RxBus listener for this event learn of the transfer; this
                            // presenter does not subscribe to it.
                            RxBus.post(new FamilyCurrencyUpdateEvent());
                            return Single.just(serviceResult.getMessage());
                        } else {
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                });
    }
}
