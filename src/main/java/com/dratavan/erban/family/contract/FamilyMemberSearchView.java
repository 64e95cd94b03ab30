package com.dratavan.erban.family.contract;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * The member search screen; its presenter hands results back through the Singles it returns.
 */
public interface FamilyMemberSearchView extends MvpView {
}
