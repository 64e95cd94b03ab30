/*
 * View contract with three outcomes: the user's family, an empty-family state, or an error
 * message.
 */
package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_library.base.MvpView;

public interface FamilyView extends MvpView {
    void showMyFamily(FamilyInfo familyInfo);

    void showFamilyEmpty();

    void showError(String msg);
}
