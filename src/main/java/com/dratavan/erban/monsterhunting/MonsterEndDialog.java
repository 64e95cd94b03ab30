/*
 * Reports how a fight ended. When its view is ready, it shows a placeholder message and asks the
 * model once for the hunting result of the current room's monster. The message is then replaced
 * either with the lucky hunter and the rewards, or with the got-away text. Its single button goes
 * through finishHunting(), which dismisses the dialog and finishes the activity. The request is
 * disposed in onDestroyView so that a late answer cannot write into a destroyed view.
 */
package com.dratavan.erban.monsterhunting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterHuntingResult;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterHuntingReward;
import com.dratavan.xchat_android_core.monsterhunting.manager.MonsterDataManager;
import com.dratavan.xchat_android_core.monsterhunting.model.MonsterHuntingModel;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.disposables.Disposable;

/**
 * The end of the fight: the lucky hunter and the rewards of the draw, or, with no draw result,
 * that the monster got away. Its button leaves the monster screen.
 */
public class MonsterEndDialog extends MonsterBaseDialog {

    private Disposable resultDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close it, so the leave button is the only way out.
        setCancelable(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText.setText("打怪结束");
        messageText.setText("正在获取结果…");
        okButton.setText("离开");
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(v -> finishHunting());
        // The numeric monster id is sent as a string; an id of 42 is sent as "42".
        String monsterId = String.valueOf(MonsterDataManager.get().getCurrentRoomMonsterInfo().getMonsterId());
        resultDisposable = MonsterHuntingModel.get()
                .getRoomMonsterHuntingResult(monsterId)
                .subscribe((result, throwable) -> {
                    // All four checks must pass: a result marked unsuccessful, one with no data,
                    // or one with no lucky hunter all show the got-away text.
                    if (result != null && result.isSuccess() && result.getData() != null
                            && result.getData().getLuckyDog() != null) {
                        messageText.setText(describe(result.getData()));
                    } else {
                        messageText.setText("怪兽逃跑了，下次再来吧");
                    }
                });
    }

    private String describe(MonsterHuntingResult result) {
        StringBuilder builder = new StringBuilder("怪兽被打败了！\n幸运儿：")
                .append(result.getLuckyDog().getNick());
        // With no awards, the text ends after the lucky hunter's nick.
        if (!CollectionUtils.isEmpty(result.getAwards())) {
            builder.append("\n奖励：");
            for (int i = 0; i < result.getAwards().size(); i++) {
                MonsterHuntingReward reward = result.getAwards().get(i);
                // Rewards are joined with 、 and no leading separator, so awards A, B, C become
                // "奖励：A、B、C".
                builder.append(i == 0 ? "" : "、").append(reward.getProdName());
            }
        }
        return builder.toString();
    }

    @Override
    public void onDestroyView() {
        if (resultDisposable != null) {
            resultDisposable.dispose();
        }
        super.onDestroyView();
    }
}
