/*
 * Declares five red packet requests, all returning void, so any results must reach callers by some
 * other route.
 */
package com.pelridor.xchat_core.redpacket;

import com.pelridor.xchat_framework.coremanager.ICore;

public interface IRedPacketCore extends ICore {

    void getRedPacketInfo();

    void getActionDialog(int type);

    void getRedList();

    void getRedWithdraw(long uid, int packetId, String paymentPwd);

    void getRedDrawList();
}
