/*
 * Supplies the family plaza screen with customer-service info, banner data for the current user, a
 * weekly family ranking, and the uid of the customer-service contact. The network calls are tied
 * to the presenter's DESTROY event. All of them except showCustomerServiceInfo unwrap a
 * ServiceResult and turn a failed one into an error carrying the server's message.
 * contactCustomerService makes no request; it reads the customer-service info that FamilyModel
 * already holds.
 */
package com.pelridor.xchat_core.family.presenter;

import android.text.TextUtils;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.CustomServiceInfo;
import com.pelridor.xchat_core.family.bean.FamilyCustomServiceInfo;
import com.pelridor.xchat_core.family.bean.FamilyPlazaInfo;
import com.pelridor.xchat_core.family.bean.response.RespFamilyRankList;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.family.view.IFamilyPlazaActivityView;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.Single;

/***
 * 家族广场逻辑
 */
public class FamilyPlazaPresenter extends BaseMvpPresenter<IFamilyPlazaActivityView> {

    /**
     * 展示客服信息
     */
    public Single<FamilyCustomServiceInfo> showCustomerServiceInfo() {
        // Emits the model's result as it is, with no ServiceResult check, unlike the other loaders
        // here.
        return FamilyModel.Instance()
                .loadFamilyCustomServiceInfo()
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }

    /***
     * 加载Banner数据
     */
    public Single<FamilyPlazaInfo> loadBannerDate() {
        //判断uid是否存在
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // No request is sent without a positive uid.
        if (uid <= 0)
            return Single.error(new Throwable("找不到uid"));

        return FamilyModel.Instance().loadFamilyPlaza(String.valueOf(uid))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<FamilyPlazaInfo>, SingleSource<FamilyPlazaInfo>>() {
                    @Override
                    public SingleSource<FamilyPlazaInfo> apply(ServiceResult<FamilyPlazaInfo> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            return Single.just(serviceResult.getData());
                        } else {
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                });
    }

    public Single<String> contactCustomerService() {
        //判断客服列表存不存在
        FamilyCustomServiceInfo customServiceInfo = FamilyModel.Instance().getCustomServiceInfo();
        // Null means the model holds no customer-service info, and this is reported as its own
        // error rather than as an empty uid.
        if (customServiceInfo == null)
            return Single.error(new Throwable("没找到客服"));

        String uid = "";
        // Scans every entry without stopping early, so when several entries have type 1, the last
        // one's uid wins. With none, or with an empty list, uid stays empty and the error below is
        // returned.
        for (int i = 0; i < customServiceInfo.getServices().size(); i++) {
            if (((CustomServiceInfo) customServiceInfo.getServices().get(i)).getType() == 1)
                uid = ((CustomServiceInfo) customServiceInfo.getServices().get(i)).getUid();

        }

        //判断uid
        if (TextUtils.isEmpty(uid))
            return Single.error(new Throwable("没找到对应的联系方式"));

        // Wrapped in a Single so that callers handle it the same way as the network-backed
        // methods.
        return Single.just(uid);
    }

    /***
     * 加载周榜数据
     */
    public Single<RespFamilyRankList> loadWeeklyRankData() {
        // Sends fixed arguments, and the data of a successful answer is emitted as it is.
        return FamilyModel.Instance()
                .loadFamilyRankingList(2, String.valueOf(1), String.valueOf(6))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamilyRankList>, SingleSource<? extends RespFamilyRankList>>() {
                    @Override
                    public SingleSource<? extends RespFamilyRankList> apply(ServiceResult<RespFamilyRankList> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            return Single.just(serviceResult.getData());
                        } else {
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                });
    }
}
