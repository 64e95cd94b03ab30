/*
 * Fixes ServiceResult's data to a list of AttentionInfo; the subclass keeps the type argument
 * readable at runtime.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.user.bean.AttentionInfo;
import java.util.List;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class AttentionListResult extends ServiceResult<List<AttentionInfo>> {
}
