/*
 * Searches the current family's members by keyword and returns just the matching member list. It
 * also offers the same kick-out and currency-transfer calls as the member list screen, each bound
 * to the presenter's destroy event. searchMembers stores the keyword and resets the page counter
 * before issuing the request. The search call passes null in the two positions between family id
 * and keyword, so the counter is not sent with it.
 */
package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyMemberSearchView;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;
import com.dratavan.xchat_android_core.family.bean.response.memberList.RespFamilymember;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.List;

public class FamilyMemberSearchPresenter extends BaseMvpPresenter<FamilyMemberSearchView> {
    /**
     * Reset to 1 by searchMembers and incremented after each successful search response.
     */
    private int page = 1;
    /**
     * Keyword from the most recent searchMembers call.
     */
    private String keyword;

    public FamilyInfo getMyFamily() {
        return FamilyModel.Instance().getMyFamily();
    }

    public Single<List<FamilyMemberInfo>> searchMembers(String keyword) {
        page = 1;
        this.keyword = keyword;
        return requestSearchMembers(this.keyword);
    }

    private Single<List<FamilyMemberInfo>> requestSearchMembers(String keyword) {
        FamilyInfo myFamily = FamilyModel.Instance().getMyFamily();
        if (myFamily == null) {
            // With no cached family, the search fails at once without calling the model.
            return Single.error(new Throwable("没有家族信息"));
        } else {
            return FamilyModel.Instance().searchFamilyMemberList(myFamily.getFamilyId(), null, null, keyword)
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<RespFamilymember, SingleSource<List<FamilyMemberInfo>>>() {
                        public SingleSource<List<FamilyMemberInfo>> apply(RespFamilymember familyMemberInfoList) throws Exception {
                            page++;
                            // Only the member list is passed on from the response; the rest of the
                            // response is dropped.
                            return Single.just(familyMemberInfoList.getMembers());
                        }
                    });
        }
    }

    public Single<String> kickOutMember(FamilyMemberInfo memberInfo) {
        // A null member fails the Single before any request is made.
        if (memberInfo == null) {
            return Single.error(new Throwable("没有成员信息"));
        } else {
            return FamilyModel.Instance().kickOutFamily(String.valueOf(memberInfo.getUid()))
                    .compose(bindUntilEvent(PresenterEvent.DESTROY));
        }
    }

    public Single<String> transferCurrency(FamilyMemberInfo memberInfo, double transferAmount) {
        return FamilyModel.Instance().transferCurrency(String.valueOf(memberInfo.getUid()), transferAmount)
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }
}
