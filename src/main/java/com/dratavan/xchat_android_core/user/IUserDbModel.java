/*
 * Saves a user's detailed info and reads it back by uid from local storage.
 */
package com.dratavan.xchat_android_core.user;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

/**
 * Local store of user infos.
 */
public interface IUserDbModel extends IModel {

    void saveDetailUserInfo(UserInfo userInfo);

    UserInfo queryDetailUserInfo(long uid);
}
