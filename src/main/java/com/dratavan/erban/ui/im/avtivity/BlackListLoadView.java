/*
 * View callbacks for delivering the loaded blacklist users or a loading error.
 */
package com.dratavan.erban.ui.im.avtivity;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

public interface BlackListLoadView extends MvpView {
    void showBlackList(List<NimUserInfo> users);

    void onLoadError(Throwable e);
}
