/*
 * Searches the members of the current family by keyword, page by page, and offers the same kick
 * and transfer actions as the member list. search resets the page and stores the keyword that
 * loadMoreData reuses. Both go through loadData, which advances the page only on a successful
 * answer. A successful kick posts FamilyMemberUpdateEvent, which the member list presenter's RxBus
 * subscription turns into a view reload.
 */
package com.pelridor.xchat_core.family.presenter;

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
import com.pelridor.xchat_core.family.view.IFamilyMemberSearchView;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.List;

/***
 * 家族成员搜索逻辑
 */
public class FamilyMemberSearchPresenter extends BaseMvpPresenter<IFamilyMemberSearchView> {

    /**
     * Reset to 1 by search and raised by one after each successful page.
     */
    private int page = 1;
    /**
     * Keyword of the last search. It stays null until search is first called, and it is what
     * loadMoreData sends.
     */
    private String searchStr = null;

    /***
     * 获取家族信息
     */
    public FamilyInfo getFamilyInfo() {
        return FamilyModel.Instance().getOtherFamily();
    }

    public Single<List<FamilyMemberInfo>> search(String search) {
        this.page = 1;
        // Stored before loading, so a later loadMoreData keeps querying the same keyword.
        this.searchStr = search;
        return loadData(searchStr);
    }

    private Single<List<FamilyMemberInfo>> loadData(String search) {
        //判断uid是否存在
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // The uid is checked before the family, so a logged-out user gets the uid error even when
        // there is no family info.
        if (uid <= 0)
            return Single.error(new Throwable("找不到uid"));

        //判断家族存不存在
        FamilyInfo familyInfo = FamilyModel.Instance().getOtherFamily();
        if (familyInfo == null)
            return Single.error(new Throwable("没有家族信息"));

        // The page size is passed as null. The page sent is the one after the last loaded, so
        // loadMoreData fetches the next page.
        return FamilyModel.Instance()
                .searchFamilyMemberList(String.valueOf(uid), familyInfo.getFamilyId(), String.valueOf(page), null, search)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamilymember>, SingleSource<? extends List<FamilyMemberInfo>>>() {
                    @Override
                    public SingleSource<? extends List<FamilyMemberInfo>> apply(ServiceResult<RespFamilymember> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            FamilyMemberSearchPresenter.this.page ++;
                            // Emits only the member list and drops the rest of RespFamilymember.
                            // For example, after search loads page 1, page becomes 2.
                            return Single.just(serviceResult.getData().getMembers());
                        } else {
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                });
    }

    /***
     * 获取更多数据
     */
    public Single<List<FamilyMemberInfo>> loadMoreData() {
        // Nothing here tracks an in-flight request, so each call sends the current page at once;
        // only a call that succeeds moves page on.
        return loadData(searchStr);
    }

    /***
     * 踢出用户
     */
    public Single<String> removeFamilyMember(FamilyMemberInfo familyMemberInfo) {
        //判断uid
        Long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // Rejected before any request: missing login first, then a null member.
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
                        // On success the kick is announced on RxBus, so
                        // FamilyMemberListPresenter's subscription reloads its view. This
                        // presenter holds no such subscription, so it leaves the search results as
                        // they are.
                        if (serviceResult.isSuccess()) {
                            //更新界面
                            RxBus.post(new FamilyMemberUpdateEvent());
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
        // The uid of item is read below, so item must not be null.
        if (uid <= 0)
            return Single.error(new Throwable("没找到uid"));

        return FamilyModel.Instance()
                .transferCurrency(String.valueOf(uid), String.valueOf(item.getUid()), num)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            // Announces the transfer on RxBus; the emitted value is the server's
                            // message, not updated data.
                            RxBus.post(new FamilyCurrencyUpdateEvent());
                            return Single.just(serviceResult.getMessage());
                        } else {
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                });
    }
}
