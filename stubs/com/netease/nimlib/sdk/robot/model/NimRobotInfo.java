// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.robot.model.NimRobotInfo): a robot account.
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * A constructible class here; the NIM SDK's NimRobotInfo is an interface.
 */
public class NimRobotInfo implements UserInfo {
    private final String account;
    private final String name;
    private final String avatar;

    public NimRobotInfo(String account, String name, String avatar) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
