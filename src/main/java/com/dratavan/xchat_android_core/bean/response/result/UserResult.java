/*
 * Fixes ServiceResult's data to one UserInfo object.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class UserResult extends ServiceResult<UserInfo> {
}
