/*
 * Stores and reads detailed UserInfo records in the default Realm database, with one shared
 * instance returned by get. Each call opens its own Realm and closes it in finally, so no Realm
 * handle outlives a call. Failures are caught, and a failed read is reported as a missing record
 * rather than thrown.
 */
package com.dratavan.xchat_android_core.user;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.realm.Realm;

public class UserDbModel extends BaseModel implements IUserDbModel {

    public static UserDbModel get() {
        return Helper.INSTANCE;
    }

    /**
     * Private, so the holder's instance handed out by get is the only one.
     */
    private UserDbModel() {

    }

    @Override
    public void saveDetailUserInfo(UserInfo userInfo) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(userInfo); // b(model): the second of copyToRealm/copyToRealmOrUpdate
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                // A transaction is still open here only when something threw before commit, so the
                // partial write is rolled back before the Realm is closed.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
    }

    @Override
    public UserInfo queryDetailUserInfo(long uid) {
        // As with the save: without an opened Realm (none is, here) this is a cache miss.
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            UserInfo cacheUserInfo = realm.where(UserInfo.class).equalTo("uid", uid).findFirst();
            // copyFromRealm detaches the object, because the managed one becomes unusable once
            // finally closes the Realm.
            return cacheUserInfo == null ? null : realm.copyFromRealm(cacheUserInfo);
        } catch (Exception e) {
            return null;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    private static final class Helper {
        public final static UserDbModel INSTANCE = new UserDbModel();
    }

}
