/*
 * Drives the monster attack flow between the view and MonsterHuntingModel. attackMonster sends the
 * attack request. On success it refreshes the wallet through PayModel, hands the attack info to
 * the view, then asks the model to send a magic message and forwards that send's outcome to the
 * view. Every failure path ends in attackMonsterFail.
 */
package com.pelridor.xchat_core.monsterhunting.presenter;

import android.util.Log;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterAttackInfo;
import com.pelridor.xchat_core.monsterhunting.model.MonsterHuntingModel;
import com.pelridor.xchat_core.monsterhunting.view.IMonsterHuntingView;
import com.pelridor.xchat_core.pay.PayModel;

import java.util.Locale;

public class MonsterHuntingPresenter extends BaseMvpPresenter<IMonsterHuntingView> {
    private static final String TAG = "MonsterHuntingPresenter";
    private MonsterHuntingModel monsterHuntingModel;

    public MonsterHuntingPresenter(){
        monsterHuntingModel = new MonsterHuntingModel();
    }

    public void attackMonster(String monsterId, String roomId, String text){
        monsterHuntingModel.attackMonster(monsterId, roomId, text).a((result,throwable)->{
            if (throwable == null){
                // Success needs both a non-null result and isSuccess. A server-side failure passes
                // its own code, while a null result with no throwable falls through to code -1
                // with no message.
                if (result != null && result.isSuccess()){
                    MonsterAttackInfo attackInfo = result.getData();
                    updateMyGold();
                    getMvpView().attackMonsterSuccess(attackInfo);
                    // 然后发送魔法消息 //
                    monsterHuntingModel.sendMonsterHuntingMagicMessage(attackInfo)
                            .a((msg, mThrowale)-> getMvpView().onSendMagicMessage(msg, mThrowale));
                } else if (result != null && !result.isSuccess()){
                    // The log records getMessage, while the view receives getErrorMessage.
                    Log.e(TAG, String.format(Locale.getDefault(), "attackMonster: code:%s, message: %s", result.getCode(), result.getMessage()));
                    getMvpView().attackMonsterFail(result.getCode(), result.getErrorMessage());
                } else {
                    getMvpView().attackMonsterFail(-1, null);
                }
            } else {
                Log.e(TAG, "attackMonster: request failed", throwable);
                // A thrown request error always reports code -1 with the throwable's message.
                getMvpView().attackMonsterFail(-1, throwable.getMessage());
            }
        });
    }

    public void sendMonsterAttackMessage(ChatRoomMessage msg){
        monsterHuntingModel.onSendMonsterAttackMessageSuccess(msg);
    }

    public void updateMyGold() {
        PayModel.get().getMyRemoteWalletInfo().a((walletInfo,throwable)->{
            // A wallet result is applied even if a throwable is also present. If both are null,
            // the view is left untouched.
            if (walletInfo != null) {
                this.getMvpView().updateMyGoldInternal(walletInfo);
            } else if (throwable != null){
                this.getMvpView().updateMyGoldInternalFail();
            }
        });
    }
}
