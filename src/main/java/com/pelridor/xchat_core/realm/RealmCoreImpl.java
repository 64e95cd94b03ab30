/*
 * Prepares Realm once in the constructor, using the app context from BasicConfig and a
 * configuration built around "erban.realm". It then caches getDefaultInstance, so getRealm returns
 * that same Realm object on every call.
 */
package com.pelridor.xchat_core.realm;

import com.pelridor.xchat_framework.coremanager.BaseCoreImpl;
import com.pelridor.xchat_framework.util.config.BasicConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmCoreImpl extends BaseCoreImpl implements IRealmCore {
    private Realm mRealm;

    public RealmCoreImpl() {
        Realm.a(BasicConfig.INSTANCE.getAppContext());
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().a("erban.realm").a().b();

        Realm.c(realmConfiguration);
        mRealm = Realm.getDefaultInstance();
    }


    @Override
    public Realm getRealm() {
        return mRealm;
    }
}
