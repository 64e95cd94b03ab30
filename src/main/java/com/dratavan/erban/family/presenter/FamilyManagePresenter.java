/*
 * Binds FamilyMarkerView to BaseMvpPresenter and adds no behaviour of its own.
 */
package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyMarkerView;

public class FamilyManagePresenter extends BaseMvpPresenter<FamilyMarkerView>{
}
