/*
 * Binds the FamilyEmptyView contract to the base presenter and adds no behaviour of its own.
 */
package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyEmptyView;

public class FamilySelectFriendPresenter extends BaseMvpPresenter<FamilyEmptyView> {
}
