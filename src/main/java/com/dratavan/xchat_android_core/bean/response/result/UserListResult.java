/*
 * A ServiceResult subclass whose data is a list of UserInfo, fixed in the class.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.user.bean.UserInfo;
import java.util.List;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class UserListResult extends ServiceResult<List<UserInfo>> {
}
