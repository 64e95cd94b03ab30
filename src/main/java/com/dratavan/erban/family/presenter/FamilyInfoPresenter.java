/*
 * Edits the user's own family through FamilyModel.modifyFamilyInfo: each method sets one field
 * (join verification, notice or name) and passes null for the other two. Each first reads the
 * cached family and, if there is none, returns a failed Single and sends no request. Every request
 * is bound to the presenter's DESTROY event.
 */
package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.FamilyInfoView;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.Single;

public class FamilyInfoPresenter extends BaseMvpPresenter<FamilyInfoView> {

    public Single<String> setJoinVerify(boolean needVerify) {
        FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            return Single.error(new Exception("没有加入家族.."));
        }
        // needVerify goes in the fourth argument as "1" for true or "0" for false; the name and
        // notice slots stay null.
        return FamilyModel.Instance().modifyFamilyInfo(familyInfo.getFamilyId(), null, null, needVerify ? "1" : "0")
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }

    public Single<String> updateFamilyNotice(String notice) {
        FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            return Single.error(new Exception("没有加入家族.."));
        }
        // The notice goes in the third argument; the name and verify slots stay null.
        return FamilyModel.Instance().modifyFamilyInfo(familyInfo.getFamilyId(), null, notice, null)
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }

    // 修改家族名
    public Single<String> updateFamilyName(String familyName) {
        FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            return Single.error(new Exception("没有加入家族.."));
        }
        // The name goes in the second argument; the notice and verify slots stay null.
        return FamilyModel.Instance().modifyFamilyInfo(familyInfo.getFamilyId(), familyName, null, null)
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }

}
