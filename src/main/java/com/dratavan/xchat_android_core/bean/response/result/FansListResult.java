/*
 * Fixes ServiceResult's data to a FansListInfo, which is one object rather than a list.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.user.bean.FansListInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class FansListResult extends ServiceResult<FansListInfo> {
}
