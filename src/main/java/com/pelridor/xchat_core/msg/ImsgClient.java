/*
 * Callback contract for message loading, with its method name as a constant.
 */
package com.pelridor.xchat_core.msg;

import com.pelridor.xchat_framework.coremanager.ICoreClient;

public interface ImsgClient extends ICoreClient {
    /**
     * Must stay equal to the name of onGetMsg below.
     */
    String METHOD_ON_GET_MSG = "onGetMsg";

    public void onGetMsg();
}
