/*
 * A ServiceResult subclass whose data field holds one RedPacketInfo.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class RedPacketResult extends ServiceResult<RedPacketInfo> {
}
