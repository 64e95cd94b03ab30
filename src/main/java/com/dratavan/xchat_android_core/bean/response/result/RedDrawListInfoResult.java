/*
 * Binds ServiceResult's data to a list of RedDrawListInfo entries; the subclass keeps that type
 * argument at runtime.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.redPacket.bean.RedDrawListInfo;
import java.util.List;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class RedDrawListInfoResult extends ServiceResult<List<RedDrawListInfo>> {
}
