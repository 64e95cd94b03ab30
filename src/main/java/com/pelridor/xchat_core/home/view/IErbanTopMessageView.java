package com.pelridor.xchat_core.home.view;

import com.pelridor.erban.libcommon.base.BaseActivityView;

/**
 * <p> 首页的View。 </p>
 */

public interface IErbanTopMessageView extends BaseActivityView {
}
