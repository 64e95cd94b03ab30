/*
 * Declares a listener callback for phone call state changes, with its method name kept as a string
 * constant.
 */
package com.pelridor.xchat_core.im.state;

import com.pelridor.xchat_framework.coremanager.ICoreClient;

public interface IPhoneCallStateClient extends ICoreClient {

    String METHOD_ON_PHONE_STATE_CHANGED = "onPhoneStateChanged";

    void onPhoneStateChanged(PhoneCallStateCoreImpl.PhoneCallStateEnum state);
}
