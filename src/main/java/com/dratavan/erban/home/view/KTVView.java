/*
 * Empty view contract for KTVFragmentPresenter, adding nothing to MvpView.
 */
package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_library.base.MvpView;

public interface KTVView extends MvpView {
}
