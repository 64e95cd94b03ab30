/*
 * Activity callbacks; the constants give the method names that notifyClients calls by string, so
 * each must exactly match a client method's name.
 */
package com.pelridor.xchat_core.activity;

import com.pelridor.xchat_core.activity.bean.LotteryInfo;
import com.pelridor.xchat_framework.coremanager.ICoreClient;

public interface IActivityCoreClient extends ICoreClient {
    String METHOD_ON_RECEIVE_LOTTERY_ACTIVITY = "onReceiveLotteryActivity";
    String METHOD_ON_RECEIVE_LEVEL_UP_ACTIVITY = "onReceiveLevelUpActivity";
    String METHOD_ON_RECEIVE_CHARM_LEVEL_UP_ACTIVITY = "onReceiveCharmLevelUpActivity";

    void onReceiveLotteryActivity(LotteryInfo lotteryInfo);
}
