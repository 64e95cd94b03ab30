/*
 * Describes a team event as an operation code plus the message uuid it concerns. Chained Lombok
 * setters return this, so both can be set in one expression.
 */
package com.dratavan.xchat_android_core.team.bean;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class TeamEvent {

    public static final int OP_DELETE_TEAM = 1;
    public static final int OP_QUIT_TEAM = 2;
    public static final int OP_UPDATE_MSG = 3;
    /**
     * 操作类型
     */
    private int operation;
    /**
     * 操作相关的msg_uuid
     */
    private String msgUuid;



}
