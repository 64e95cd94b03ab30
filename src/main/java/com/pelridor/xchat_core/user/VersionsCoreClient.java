/*
 * Callback contract for version lookups. onGetVersion is overloaded for Boolean and String, and
 * both method-name constants hold that one name.
 */
package com.pelridor.xchat_core.user;

import com.pelridor.xchat_framework.coremanager.ICoreClient;

/**
 * <p> 获取版本号</p>
 */

public interface VersionsCoreClient extends ICoreClient {

    String METHOD_GET_VERSION = "onGetVersion";
    String METHOD_GET_VERSION_ERROR = "onGetVersion";

    void onGetVersion(Boolean getVersion);

    void onGetVersion(String versionDesc);
}
