/*
 * String constants naming the keys for action type, family id and invite id.
 */
package com.pelridor.xchat_core.msg.sys;

public class ErbanSysMsgParamKey {
    public static final String ACTION_TYPE = "actionType";
    public static final String FAMILY_ID = "familyId";
    public static final String INVITE_ID = "inviteId";
}
