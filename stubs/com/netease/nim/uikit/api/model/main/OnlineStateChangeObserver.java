// Stands in for NIM UIKit's OnlineStateChangeObserver (com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver): contacts whose online state changed.
package com.netease.nim.uikit.api.model.main;

import java.util.Set;

public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}
