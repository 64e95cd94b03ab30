/*
 * Review notice data: a numeric status plus the approver's uid and nickname.
 */
package com.dratavan.xchat_android_core.msg.sys;

import lombok.Data;

/**
 * <p> 审核通知消息属性 </p>
 */
@Data
public class ApproveMsgInfo {

    private int status;
    private String approverUid;
    private String approverNick;
}
