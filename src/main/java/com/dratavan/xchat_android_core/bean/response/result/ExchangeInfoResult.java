/*
 * A ServiceResult subclass whose data is one ExchangerInfo object.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.withdraw.bean.ExchangerInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class ExchangeInfoResult extends ServiceResult<ExchangerInfo> {
}
