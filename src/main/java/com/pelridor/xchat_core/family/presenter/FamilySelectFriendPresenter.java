/*
 * Presenter for the family friend-selection view, adding nothing to BaseMvpPresenter.
 */
package com.pelridor.xchat_core.family.presenter;

import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.family.view.IFamilySelectFriendActivityView;

public class FamilySelectFriendPresenter extends BaseMvpPresenter<IFamilySelectFriendActivityView> {
}
