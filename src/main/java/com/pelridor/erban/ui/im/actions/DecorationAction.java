package com.pelridor.erban.ui.im.actions;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.pelridor.erban.R;
import com.pelridor.erban.decoration.view.DecorationStoreActivity;
import com.pelridor.xchat_framework.util.util.LevelUtils;

/**
 * 装扮商城入口
 */
public class DecorationAction extends BaseAction {

    public DecorationAction() {
        super(R.drawable.icon_decoration_action, R.string.decoration_action);
    }

    @Override
    public void onClick() {
        // Opens the decoration store for the account of the current chat, converted to a long id.
        DecorationStoreActivity.start(getActivity(), LevelUtils.toLong(getAccount()));
    }
}
