/*
 * Sends an attack request through the monster-hunting model and publishes the outcome into two
 * state holders that callers read. extraState gets the attack result, and resultState gets the
 * wallet. On success the wallet is reloaded, the result is recorded, and a chat-room message
 * carrying the attack info is sent. A successful send is reported back to the model. refreshWallet
 * can also be called on its own and only ever touches resultState.
 */
package com.dratavan.erban.monsterhunting.viewmodel;

import android.util.Log;

import com.dratavan.erban.base.BaseViewModel;
import com.dratavan.erban.monsterhunting.state.MonsterAttackUiState;
import com.dratavan.erban.monsterhunting.state.MonsterHuntingExtraState;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterAttackInfo;
import com.dratavan.xchat_android_core.monsterhunting.model.MonsterHuntingModel;
import com.dratavan.xchat_android_core.pay.PayModel;

import java.util.Locale;

public class MonsterHuntingViewModel extends BaseViewModel {

    /**
     * Written only by refreshWallet: the wallet info and whether the last wallet load succeeded.
     */
    public MonsterAttackUiState resultState = new MonsterAttackUiState();
    /**
     * Written only by showAttackResult, which replaces all four fields on every call, so an
     * earlier attack's error or info is never left behind.
     */
    public MonsterHuntingExtraState extraState = new MonsterHuntingExtraState();

    /**
     * Records the outcome in extraState with result type 1 on success, 2 when the server answers
     * with a failure, and 3 otherwise, a failed request included.
     */
    public void attackMonster2(String type, String roomUid, String uid) {
        // The callback gets either a result or a throwable, and each branch below ends in exactly
        // one showAttackResult call.
        MonsterHuntingModel.get()
                .attackMonster(type, roomUid, uid)
                .subscribe((result, throwable) -> {
                if (throwable == null) {
                    if (result != null && result.isSuccess()) {
                        MonsterAttackInfo magicAttackResult = result.getData();

                        // Runs alongside the rest of this branch; its outcome lands in
                        // resultState, not extraState.
                        refreshWallet();
                        // just update magic attack result info
                        showAttackResult(result.getCode(), null, magicAttackResult, 1);
                        // The message goes out only after extraState is updated, so a failed send
                        // leaves the recorded attack result unchanged and only prints the error.
                        MonsterHuntingModel.get()
                                .sendMonsterHuntingMagicMessage(magicAttackResult)
                                .subscribe((chatRoomMessage, throwable1) -> {
                                if (chatRoomMessage != null) {
                                    MonsterHuntingModel.get().onSendMonsterAttackMessageSuccess(chatRoomMessage);
                                } else {
                                    throwable1.printStackTrace();
                                }
                            });


                    } else {
                        // A null result with no throwable falls through to the else branch and is
                        // recorded as type 3 with code -1.
                        if (result != null && !result.isSuccess()) {
                            Log.e("MonsterHuntingViewModel", String.format(Locale.getDefault(), "attackMonster: code:%s, message: %s", result.getCode(), result.getMessage()));
                            // The log uses getMessage while the stored text comes from
                            // getErrorMessage; the attack info is null on this path.
                            showAttackResult(result.getCode(), result.getErrorMessage(), null, 2);
                        } else {
                            // other exception
                            showAttackResult(-1, null, null, 3);
                        }
                    }
                } else {
                    // The stored error is the throwable's message, which may itself be null.
                    showAttackResult(-1, throwable.getMessage(), null, 3);
                }
            });
    }

    /**
     * The result type is written last, so anything reacting to it finds the code, message and info
     * of the same attack already in place.
     */
    private void showAttackResult(int code, String error, MonsterAttackInfo magicAttackResult, int i) {
        extraState.setCode(code);
        extraState.setErrorMessage(error);
        extraState.setAttackInfo(magicAttackResult);
        extraState.setResultType(i);
    }

    /**
     * Success stores the info and sets loaded to true; an error only sets loaded to false and
     * keeps any earlier wallet info; if both are null nothing changes.
     */
    public void refreshWallet() {
        PayModel.get()
                .getMyRemoteWalletInfo()
                .subscribe((o, throwable) -> {
                if (o != null) {
                    resultState.setWalletInfo(o);
                    resultState.setWalletLoaded(true);
                } else if (throwable != null) {
                    resultState.setWalletLoaded(false);
                }
            });
    }
}
