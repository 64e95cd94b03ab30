/*
 * Binds ServiceResult's data to a list of WithdrwaListInfo, keeping the type argument in the
 * subclass.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.withdraw.bean.WithdrwaListInfo;
import java.util.List;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class WithdrawListResult extends ServiceResult<List<WithdrwaListInfo>> {
}
