/*
 * Gives the generic service response wrapper a fixed AccountInfo payload type for login replies.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.auth.entity.AccountInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class LoginResult extends ServiceResult<AccountInfo> {

}
