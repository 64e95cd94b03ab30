/*
 * Marker contract for the hottest KTV room list; it declares nothing beyond MvpView.
 */
package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_library.base.MvpView;

public interface HottestKTVView extends MvpView {
}
