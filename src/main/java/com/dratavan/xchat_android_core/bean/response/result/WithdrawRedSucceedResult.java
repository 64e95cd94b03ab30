/*
 * Fixes ServiceResult's data to one WithdrawRedSucceedInfo object.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.redPacket.bean.WithdrawRedSucceedInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class WithdrawRedSucceedResult extends ServiceResult<WithdrawRedSucceedInfo> {
}
