/*
 * Declares one request for version information, keyed by an integer version code.
 */
package com.pelridor.xchat_core.user;

import com.pelridor.xchat_framework.coremanager.ICore;

public interface VersionsCore extends ICore {

    /**
     * 获取版本
     */
    void getVersions(int versionCode);

}
