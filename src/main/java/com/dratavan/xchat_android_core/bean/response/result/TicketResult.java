/*
 * Binds ServiceResult's data to a single TicketInfo in a named subclass.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.auth.entity.TicketInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class TicketResult extends ServiceResult<TicketInfo> {
}
