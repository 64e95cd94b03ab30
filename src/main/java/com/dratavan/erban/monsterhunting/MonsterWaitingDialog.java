/*
 * Holds the screen with a dialog that cannot be cancelled while it requests the current monster's
 * hunting result. Whatever comes back, it dismisses itself and posts event 6 with type 2 on
 * MonsterHuntingManager's event stream. The result's content is never read here. Disposing the
 * request in onDestroyView stops a late answer from dismissing or posting after the view is gone.
 */
package com.dratavan.erban.monsterhunting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterEvent;
import com.dratavan.xchat_android_core.monsterhunting.manager.MonsterDataManager;
import com.dratavan.xchat_android_core.monsterhunting.model.MonsterHuntingModel;

import io.reactivex.disposables.Disposable;

/**
 * Shown once the monster is beaten, while the server draws the rewards: when the draw result
 * answers, it closes and the screen moves on to the end of the fight (event 6).
 */
public class MonsterWaitingDialog extends MonsterBaseDialog {

    private Disposable resultDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText.setText("怪兽已被击败");
        messageText.setText("正在结算奖励，请稍候…");
        String monsterId = String.valueOf(MonsterDataManager.get().getCurrentRoomMonsterInfo().getMonsterId());
        resultDisposable = MonsterHuntingModel.get()
                .getRoomMonsterHuntingResult(monsterId)
                .subscribe((result, throwable) -> {
                    dismissAllowingStateLoss();
                    MonsterHuntingManager.get().getEventSubject().onNext(new MonsterEvent(6).setType(2));
                });
    }

    @Override
    public void onDestroyView() {
        if (resultDisposable != null) {
            resultDisposable.dispose();
        }
        super.onDestroyView();
    }
}
