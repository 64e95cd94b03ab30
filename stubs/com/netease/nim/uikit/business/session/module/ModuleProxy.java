// Stands in for NIM UIKit's ModuleProxy (com.netease.nim.uikit.business.session.module.ModuleProxy): what the chat modules ask of their screen.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    boolean sendMessage(IMMessage msg);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();

    void onItemFooterClick(IMMessage message);
}
