/*
 * Receives what FindFragmentPresenter loads: the discover page data, or an error message,
 * including when the uid is missing.
 */
package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_core.home.bean.FindInfo;
import com.dratavan.xchat_android_library.base.MvpView;

public interface FindView extends MvpView {
    void showFind(FindInfo bean);
    void showError(String message);
}
