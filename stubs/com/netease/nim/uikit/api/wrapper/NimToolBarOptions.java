// Stands in for NIM UIKit's NimToolBarOptions (com.netease.nim.uikit.api.wrapper.NimToolBarOptions): toolbar options with the back arrow.
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.common.activity.ToolBarOptions;

public class NimToolBarOptions extends ToolBarOptions {
    public NimToolBarOptions() {
        navigateId = android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material;
        isNeedNavigate = true;
    }
}
