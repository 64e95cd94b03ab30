/*
 * Core contract whose single operation requests lottery activity.
 */
package com.pelridor.xchat_core.activity;

import com.pelridor.xchat_framework.coremanager.ICore;

public interface IActivityCore extends ICore {
    void requestLotteryActivity();
}
