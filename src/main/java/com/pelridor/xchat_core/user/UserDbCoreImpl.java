/*
 * Saves and reads detailed UserInfo records through io.realm's s class. Saving runs inside a try
 * that prints any exception and then closes the handle. The lookup matches the uid field against
 * the given value.
 */
package com.pelridor.xchat_core.user;

import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.BaseCoreImpl;

import io.realm.s;

public class UserDbCoreImpl extends BaseCoreImpl implements IUserDbCore {


    @Override
    public void saveDetailUserInfo(UserInfo userInfo) {
        s realm = null;
        try {
            realm = s.j();
            realm.b();
            realm.b(userInfo);
            realm.c();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The null check covers the case where s.j() itself throws, leaving nothing to close.
            if (realm != null) {
                realm.close();
            }
        }
    }

    @Override
    public UserInfo queryDetailUserInfo(long uid) {
        return s.j().a(UserInfo.class).a("uid", Long.valueOf(uid)).b();
    }
}
