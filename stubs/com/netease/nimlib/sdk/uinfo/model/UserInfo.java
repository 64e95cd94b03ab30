// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo.model.UserInfo): the name and avatar of an account (user or robot).
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {
    String getAccount();

    String getName();

    String getAvatar();
}
