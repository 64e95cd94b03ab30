/*
 * Callbacks a monster-hunting screen implements. MonsterHuntingPresenter drives most of them to
 * report attack outcome, wallet refresh and magic-message send results.
 */
package com.pelridor.xchat_core.monsterhunting.view;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.pelridor.erban.libcommon.base.BaseActivityView;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterAttackInfo;
import com.pelridor.xchat_core.pay.bean.WalletInfo;

public interface IMonsterHuntingView extends BaseActivityView{

    void attackMonsterSuccess(MonsterAttackInfo attackInfo);

    /**
     * The code is -1 when the request threw or returned no result, and the message may be null.
     */
    void attackMonsterFail(int code, String message);

    void onReceiveMagicMsg(MonsterAttackInfo attackInfo);

    void updateMyGoldInternal(WalletInfo walletInfo);

    void updateMyGoldInternalFail();

    void onSendMagicMessage(ChatRoomMessage msg, Throwable mThrowable);
}
