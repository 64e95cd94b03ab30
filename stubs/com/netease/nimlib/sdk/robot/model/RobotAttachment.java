// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.robot.model.RobotAttachment): the body of a robot reply.
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RobotAttachment implements MsgAttachment {
    private final String fromRobotAccount;
    private final String response;

    public RobotAttachment(String fromRobotAccount, String response) {
        this.fromRobotAccount = fromRobotAccount;
        this.response = response;
    }

    public String getFromRobotAccount() {
        return fromRobotAccount;
    }

    @Override
    public String toJson(boolean send) {
        return response;
    }
}
