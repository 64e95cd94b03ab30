/*
 * Empty view contract; NewUserListPresenter hands its data back as Singles instead.
 */
package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_library.base.MvpView;

public interface NewUserListView extends MvpView {
}
