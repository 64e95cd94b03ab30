/*
 * Fixes ServiceResult's data to a plain String.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class RegisterResult extends ServiceResult<String> {
}
