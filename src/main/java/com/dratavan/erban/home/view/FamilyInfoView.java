/*
 * Receives the family FamilyFragmentPresenter reads on load and after each family update event.
 */
package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_library.base.MvpView;

public interface FamilyInfoView extends MvpView {
    void showMyFamily(FamilyInfo info);
}
