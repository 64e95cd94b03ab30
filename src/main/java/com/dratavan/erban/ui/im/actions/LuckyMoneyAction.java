/*
 * A chat-panel action that launches the lucky-money creation screen. The protected constructor
 * lets subclasses keep this click behaviour under another icon and title.
 */
package com.dratavan.erban.ui.im.actions;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.dratavan.erban.R;
import com.dratavan.erban.luckymoney.view.LuckyMoneyCreationActivity;

/**
 * 红包入口
 */
public class LuckyMoneyAction extends BaseAction {

    public LuckyMoneyAction() {
        this(R.drawable.icon_lucky_money_action, R.string.action_red_packet);
    }

    protected LuckyMoneyAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }

    @Override
    public void onClick() {
        LuckyMoneyCreationActivity.launch(getActivity());
    }
}
