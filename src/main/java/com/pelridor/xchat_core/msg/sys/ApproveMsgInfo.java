/*
 * Approval result holding a status code and the approver's uid and nickname.
 */
package com.pelridor.xchat_core.msg.sys;

import lombok.Data;

@Data
public class ApproveMsgInfo {

    /**
     * status : 2
     * approverUid
     * approverNick
     */

    private int status;
    private String approverUid;
    private String approverNick;
}
