/*
 * Declares a core service that receives call state as a string and reports the current state as an
 * enum.
 */
package com.pelridor.xchat_core.im.state;

import com.pelridor.xchat_framework.coremanager.ICore;

public interface IPhoneCallStateCore extends ICore {

    void callStateChanged(String state);

    PhoneCallStateCoreImpl.PhoneCallStateEnum getPhoneCallState();
}
