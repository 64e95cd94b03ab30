/*
 * Marker view contract that adds no methods to MvpView.
 */
package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_library.base.MvpView;

public interface RankingView extends MvpView {

}
