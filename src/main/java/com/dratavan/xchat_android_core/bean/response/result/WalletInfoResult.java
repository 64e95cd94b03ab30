/*
 * A ServiceResult whose data field holds a single WalletInfo.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class WalletInfoResult extends ServiceResult<WalletInfo> {
}
