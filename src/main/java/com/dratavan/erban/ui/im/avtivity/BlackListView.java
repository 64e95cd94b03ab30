/*
 * View callbacks for the refresh indicator and the empty state of the blacklist screen.
 */
package com.dratavan.erban.ui.im.avtivity;

import com.dratavan.xchat_android_library.base.MvpView;

public interface BlackListView extends MvpView {
    void setRefreshing(boolean b);

    void setEmptyVisible(boolean b);
}
