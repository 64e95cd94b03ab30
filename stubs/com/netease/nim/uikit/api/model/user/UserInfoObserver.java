// Stands in for NIM UIKit's UserInfoObserver (com.netease.nim.uikit.api.model.user.UserInfoObserver): user profiles that changed.
package com.netease.nim.uikit.api.model.user;

import java.util.List;

public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
