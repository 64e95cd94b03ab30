/*
 * Main screen view, which the presenter calls once leaving a room succeeds.
 */
package com.pelridor.xchat_core.home.view;

import com.pelridor.erban.libcommon.base.BaseActivityView;

/**
 * <p> 首页的View。 </p>
 */

public interface IMainView extends BaseActivityView {
    void exitRoom();
}
