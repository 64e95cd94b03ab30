/*
 * Callback contract for version check results, with constants holding callback method names as
 * strings.
 */
package com.dratavan.xchat_android_core.user;

public interface VersionsCoreClient {

    static final String METHOD_GET_VERSION = "onGetVersion";
    static final String METHOD_GET_VERSION_ERROR = "onGetVersionError";

    void onGetVersion(Boolean isNew);

    void onGetVersion(String newVersion);
}
