/*
 * A chat-panel action whose click opens the decoration store for the session account.
 */
package com.dratavan.erban.ui.im.actions;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.dratavan.erban.R;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;

/**
 * 装扮商城入口
 */
public class DecorationAction extends BaseAction {

    public DecorationAction() {
        super(R.drawable.icon_decoration_action, R.string.decoration_action);
    }

    @Override
    public void onClick() {
        // getAccount() must hold a numeric id, or Long.parseLong throws NumberFormatException.
        DecorationStoreActivity.start(getActivity(), Long.parseLong(getAccount()));
    }
}
