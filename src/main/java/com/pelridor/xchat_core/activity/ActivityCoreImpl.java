/*
 * Registers itself with CoreManager on construction, so its CoreEvent method receives batches of
 * personal IM messages. Each custom message is routed by its attachment's first code. Code 13
 * sends the lottery info to activity clients and then asks common clients to refresh web views.
 * Code 24 uses the second code to choose an experience-level or charm-level notification carrying
 * the level name. requestLotteryActivity does nothing.
 */
package com.pelridor.xchat_core.activity;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pelridor.xchat_core.common.ICommonClient;
import com.pelridor.xchat_core.im.custom.bean.CustomAttachment;
import com.pelridor.xchat_core.im.custom.bean.LevelUpAttachment;
import com.pelridor.xchat_core.im.custom.bean.LotteryAttachment;
import com.pelridor.xchat_core.im.message.IIMMessageCoreClient;
import com.pelridor.xchat_framework.coremanager.BaseCoreImpl;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.List;

public class ActivityCoreImpl extends BaseCoreImpl implements IActivityCore {

    public ActivityCoreImpl() {
        CoreManager.register(this);
    }

    @CoreEvent(clazz = IIMMessageCoreClient.class)
    public void onReceivePersonalMessages(List<IMMessage> imMessages) {

        // A null or empty batch sends no notifications.
        if (imMessages != null && imMessages.size() > 0) {
            for (IMMessage imMessage : imMessages) {
                if (imMessage.getMsgType() == MsgTypeEnum.custom) {
                    // The cast assumes every custom attachment is a CustomAttachment; the first
                    // code then decides which subclass it is cast to below.
                    CustomAttachment customAttachment = (CustomAttachment) imMessage.getAttachment();
                    // 13: lottery activity; 24: level up (241 experience level, 242 charm level)
                    if (customAttachment.getFirst() == 13) {
                        notifyClients(IActivityCoreClient.class, IActivityCoreClient.METHOD_ON_RECEIVE_LOTTERY_ACTIVITY,
                                ((LotteryAttachment) (imMessage.getAttachment())).getLotteryInfo());
                        // Runs after the lottery notification, for every code-13 message.
                        notifyClients(ICommonClient.class, "onRecieveNeedRefreshWebView");
                    } else if (customAttachment.getFirst() == 24) {
                        LevelUpAttachment levelUpAttachment = ((LevelUpAttachment) (imMessage.getAttachment()));
                        // Any other second code under 24 sends no notification.
                        if (levelUpAttachment.getSecond() == 241) {
                            notifyClients(IActivityCoreClient.class, IActivityCoreClient.METHOD_ON_RECEIVE_LEVEL_UP_ACTIVITY, levelUpAttachment.levelName);
                        } else if (levelUpAttachment.getSecond() == 242) {
                            notifyClients(IActivityCoreClient.class, IActivityCoreClient.METHOD_ON_RECEIVE_CHARM_LEVEL_UP_ACTIVITY, levelUpAttachment.levelName);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void requestLotteryActivity() {

    }
}
