/*
 * Edits the signed-in user's own family. Each of the three methods reads the family from
 * FamilyModel, checks it and the current uid, and calls modifyFamilyInfo with only its own field
 * filled and the other two null. On success it copies that one field from the server's response
 * into the cached FamilyInfo, stores the object back in the model and emits a fixed success
 * message. On failure the Single errors with the server message. Requests are bound to the
 * presenter's DESTROY event.
 */
package com.pelridor.xchat_core.family.presenter;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.family.view.IFamilyInfoView;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * 家族信息管理
 *
 */
public class FamilyInfoPresenter extends BaseMvpPresenter<IFamilyInfoView> {

    /**
     * 修改认证状态
     *
     * @param needAuth true 需要认证 false 无需认证
     * @return 返回修改后的结果
     */
    public Single<String> changeVerifyStatus(final boolean needAuth) {
        // Declared final so the response callback updates this same cached object.
        final FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            // Fails before any request when the model holds no family for the user.
            return Single.error(new Exception("\u6ca1\u6709\u52a0\u5165\u5bb6\u65cf.."));
        }

        final long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // A uid of zero or below fails at once without a request.
        if (uid <= 0) {
            return Single.error(new Throwable("\u83b7\u53d6\u4e0d\u5230 uid"));
        } else {
            // The arguments are uid, family id, name, icon and verify flag. The flag is "1" when
            // auth is needed and "0" otherwise, so needAuth false sends "0".
            return FamilyModel.Instance().modifyFamilyInfo(String.valueOf(uid),
                    familyInfo.getFamilyId(), null, null, needAuth ? "1" : "0")
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<? extends String>>() {
                        @Override
                        public SingleSource<? extends String> apply(ServiceResult<FamilyInfo> response) throws Exception {
                            Single<String> single;
                            if (response.isSuccess()) {
                                // Only verifyType is taken from the response; the other fields of
                                // the cached object keep their local values.
                                familyInfo.setVerifyType(response.getData().getVerifyType());
                                // Writing the object back keeps the model's own family in step
                                // with the edit.
                                FamilyModel.Instance().setMyFamily(familyInfo);

                                single = Single.just("\u4fee\u6539\u6210\u529f");
                            } else {
                                single = Single.error(new Throwable(response.getMessage()));
                            }
                            return single;
                        }
                    });
        }
    }

    /**
     * 修改家族头像信息
     *
     * @param familyIcon 家族头像地址
     * @return 操作结果
     */
    public Single<String> changeFamilyAvatar(final String familyIcon) {
        final FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            return Single.error(new Exception("\u6ca1\u6709\u52a0\u5165\u5bb6\u65cf.."));
        }

        final long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("\u83b7\u53d6 \u4e0d\u5230 uid"));
        } else {
            // Only the icon is set; name and verify flag are passed as null.
            return FamilyModel.Instance().modifyFamilyInfo(String.valueOf(uid),
                    familyInfo.getFamilyId(), null, familyIcon, null)
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<? extends String>>() {
                        @Override
                        public SingleSource<? extends String> apply(ServiceResult<FamilyInfo> response) throws Exception {
                            Single<String> single;
                            if (response.isSuccess()) {
                                // Stores the icon returned in the response, not the familyIcon
                                // argument.
                                familyInfo.setFamilyIcon(response.getData().getFamilyIcon());
                                FamilyModel.Instance().setMyFamily(familyInfo);

                                single = Single.just("\u4fee\u6539\u6210\u529f");
                            } else {
                                single = Single.error(new Throwable(response.getMessage()));
                            }
                            return single;
                        }
                    });
        }
    }

    /**
     * 修改家族名称
     *
     * @param name 修改后的家族名称
     * @return 操作结果
     */
    public Single<String> changeFamilyName(final String name) {
        final FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            return Single.error(new Exception("\u6ca1\u6709\u52a0\u5165\u5bb6\u65cf.."));
        }

        final long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("\u83b7\u53d6 \u4e0d\u5230 uid"));
        } else {
            // Only the name is set; icon and verify flag are passed as null.
            return FamilyModel.Instance().modifyFamilyInfo(String.valueOf(uid),
                    familyInfo.getFamilyId(), name, null, null)
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<? extends String>>() {
                        @Override
                        public SingleSource<? extends String> apply(ServiceResult<FamilyInfo> response) throws Exception {
                            Single<String> single;
                            if (response.isSuccess()) {
                                // Stores the name returned in the response, not the name argument.
                                familyInfo.setFamilyName(response.getData().getFamilyName());
                                FamilyModel.Instance().setMyFamily(familyInfo);
                                single = Single.just("\u4fee\u6539\u6210\u529f");
                            } else {
                                single = Single.error(new Throwable(response.getMessage()));
                            }
                            return single;
                        }
                    });
        }
    }
}
