/*
 * Declares the red packet operations, each returned as an RxJava Single: the account info, the
 * activity dialogs of a type, the amounts that can be withdrawn, a withdrawal, and the list of
 * recent withdrawals.
 */
package com.dratavan.xchat_android_core.redPacket;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.redPacket.bean.RedDrawListInfo;
import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfo;
import com.dratavan.xchat_android_core.redPacket.bean.WithdrawRedListInfo;
import com.dratavan.xchat_android_core.redPacket.bean.WithdrawRedSucceedInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * Red packets and their withdrawal.
 */
public interface IRedPacketModel extends IModel {

    Single<RedPacketInfo> getRedPacketInfo();

    Single<List<ActionDialogInfo>> getActionDialog(int type);

    Single<List<WithdrawRedListInfo>> getRedList();

    /**
     * packetId has the type of WithdrawRedListInfo's packetId from getRedList, and the result
     * holds the account balance after the withdrawal.
     */
    Single<WithdrawRedSucceedInfo> getRedWithdraw(long uid, int packetId, String payPwd);

    Single<List<RedDrawListInfo>> getRedDrawList();
}
