/*
 * Declares saving a detailed UserInfo record and reading one back by its numeric uid.
 */
package com.pelridor.xchat_core.user;

import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.ICore;

public interface IUserDbCore extends ICore {

    /**
     * 保存详细的用户资料
     */
    void saveDetailUserInfo(UserInfo userInfo);

    /**
     * 查询详细用户资料
     */
    UserInfo queryDetailUserInfo(long uid);
}
