/*
 * Binds the family-management view type to the base presenter and adds no behaviour of its own.
 */
package com.pelridor.xchat_core.family.presenter;

import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.family.view.IFamilyManageActivityView;

public class FamilyManagePresenter extends BaseMvpPresenter<IFamilyManageActivityView> {
}
