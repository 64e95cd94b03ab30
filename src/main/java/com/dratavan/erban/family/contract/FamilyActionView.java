package com.dratavan.erban.family.contract;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * <p> 家族动态 view层 </p>
 *
 */
public interface FamilyActionView extends MvpView {

    /**
     * Asks the view to reload what it shows.
     */
    void refreshData();
}
