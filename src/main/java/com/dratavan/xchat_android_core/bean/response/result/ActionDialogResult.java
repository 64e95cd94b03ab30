/*
 * A ServiceResult whose data is a list of ActionDialogInfo, with that type argument fixed in the
 * class.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import java.util.List;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class ActionDialogResult extends ServiceResult<List<ActionDialogInfo>> {
}
