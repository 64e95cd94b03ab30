/*
 * Confirms leaving a fight that is still going. Both buttons are made visible, since the base
 * dialog hides them: cancel only closes the dialog, while ok also finishes the monster screen
 * through finishHunting().
 */
package com.dratavan.erban.monsterhunting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Asks before leaving a fight that is still on.
 */
public class MonsterExitDialog extends MonsterBaseDialog {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText.setText("离开打怪");
        messageText.setText("怪兽还没被打败，确定要离开吗？");
        cancelButton.setText("继续打怪");
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(v -> dismissAllowingStateLoss());
        okButton.setText("离开");
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(v -> finishHunting());
    }
}
