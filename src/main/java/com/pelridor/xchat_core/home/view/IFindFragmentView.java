/*
 * Callbacks for the find screen, through which its presenter passes the loaded FindInfo, the
 * user's FamilyInfo, or a failure message.
 */
package com.pelridor.xchat_core.home.view;

import com.pelridor.erban.libcommon.base.BaseActivityView;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.home.bean.FindInfo;

public interface IFindFragmentView extends BaseActivityView {

    void onLoadData(FindInfo findInfo);

    void showMyFamilyInfo(FamilyInfo familyInfo);

    void onLoadDataFail(String message);
}
