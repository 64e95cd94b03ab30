package com.dratavan.xchat_android_core.user;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.realm.Realm;

public class UserDbModel extends BaseModel implements IUserDbModel {

    public static UserDbModel get() {
        return Helper.INSTANCE;
    }

    /**
     * Private so that the only instance is Helper.INSTANCE, reached through get().
     */
    private UserDbModel() {

    }

    @Override
    public void saveDetailUserInfo(UserInfo userInfo) {
        // Any exception is printed and swallowed, so callers get no signal that the save failed.
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(userInfo); // b(model): the second of copyToRealm/copyToRealmOrUpdate
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public UserInfo queryDetailUserInfo(long uid) {
        // As with the save: without an opened Realm (none is, here) this is a cache miss.
        try {
            UserInfo cacheUserInfo = Realm.getDefaultInstance().where(UserInfo.class).equalTo("uid", uid).findFirst();
            return cacheUserInfo;
        } catch (Exception e) {
            return null;
        }
    }

    private static final class Helper {
        public final static UserDbModel INSTANCE = new UserDbModel();
    }

}
