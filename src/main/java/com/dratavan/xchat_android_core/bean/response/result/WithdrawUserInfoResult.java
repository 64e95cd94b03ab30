/*
 * A ServiceResult whose data field holds a single WithdrawInfo.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class WithdrawUserInfoResult extends ServiceResult<WithdrawInfo> {
}
