/*
 * Fixes ServiceResult's data to a RedBagListInfo page grouped by day.
 */
package com.dratavan.xchat_android_core.bills.result;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.bills.bean.RedBagListInfo;

public class RedBagResult extends ServiceResult<RedBagListInfo> {
}
