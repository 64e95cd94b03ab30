// Stands in for NIM UIKit's DataCacheManager (com.netease.nim.uikit.impl.cache.DataCacheManager): fills the UIKit caches after login.
package com.netease.nim.uikit.impl.cache;

public final class DataCacheManager {
    private DataCacheManager() {
    }

    /** Fills the user profile cache; the in-memory IM answers at once, so this runs on the calling thread. */
    public static void buildDataCacheAsync() {
        NimUserInfoCache.getInstance().buildCache();
    }
}
