package com.dratavan.erban.family.contract;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * The family ranking and search lists screen; its presenter hands results back through the Singles it returns.
 */
public interface FamilyListView extends MvpView {
}
