/*
 * Core contract that hands one Realm database instance to callers.
 */
package com.pelridor.xchat_core.realm;

import com.pelridor.xchat_framework.coremanager.ICore;

import io.realm.Realm;

public interface IRealmCore extends ICore {
    Realm getRealm();
}
