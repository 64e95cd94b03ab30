/*
 * Binds ServiceResult's data to a single CheckLostUserInfo, so one class names the full answer
 * type.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.recall.bean.CheckLostUserInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class CheckLostUserResult extends ServiceResult<CheckLostUserInfo> {
}
