/*
 * Core service contract with a single call that loads the message list.
 */
package com.pelridor.xchat_core.msg;

import com.pelridor.xchat_framework.coremanager.ICore;

public interface ImsgCore extends ICore {



    public void getMsgList();


}
