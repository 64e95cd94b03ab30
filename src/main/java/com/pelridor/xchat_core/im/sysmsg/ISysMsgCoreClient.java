/*
 * Declares listener callbacks for incoming system messages and unread count changes, each paired
 * with a string constant.
 */
package com.pelridor.xchat_core.im.sysmsg;

import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.pelridor.xchat_framework.coremanager.ICoreClient;

public interface ISysMsgCoreClient extends ICoreClient {

    /**
     * Each constant's value matches the name of a callback method declared below.
     */
    String METHOD_ON_RECEIVE_SYSTEM_MSG = "onReceiveSystemMsg";
    String METHOD_ON_UNREAD_COUNT_CHANGE = "onUnreadCountChange";

    void onReceiveSystemMsg(SystemMessage sysMsg);

    void onUnreadCountChange(Integer unreadCount);
}
