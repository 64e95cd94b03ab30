/*
 * Shared queue that paces chat room messages. Sent custom messages whose attachment getFirst() is
 * 8 or 18 are queued by onSendRoomMessageSuccess. UiHandler then drains them one at a time, 150 ms
 * apart, and emits each as a RoomEvent with event 3 on IMNetEaseManager's chat room observable. It
 * reschedules itself while items remain.
 */
package com.pelridor.xchat_core.kick;

import android.os.Handler;
import android.os.Message;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.pelridor.xchat_core.im.custom.bean.CustomAttachment;
import com.pelridor.xchat_core.manager.BaseMvpModel;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KickModel extends BaseMvpModel {
    private static KickModel model;
    private List<ChatRoomMessage> magicQueue = new ArrayList<>();
    /**
     * Uses Handler's no-argument constructor, so it runs on the Looper of the thread that first
     * calls get(), and that thread must have one.
     */
    private UiHandler handler = new UiHandler(this);

    private static class UiHandler extends Handler {
        /**
         * Held weakly, so once the model is collected any pending message does nothing.
         */
        WeakReference<KickModel> mReference;

        UiHandler(KickModel model) {
            mReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            KickModel model = mReference.get();
            if (model != null) {
                super.handleMessage(msg);
                ChatRoomMessage chatRoomMessage;
                if (model.magicQueue.size() > 0) {
                    chatRoomMessage = model.magicQueue.remove(0);
                    if (chatRoomMessage != null) {
                        model.parseChatRoomAttachment(chatRoomMessage);
                    }
                }
                // The chain stops once the queue is empty; the next add then sees size 1 and
                // restarts it.
                if (model.magicQueue.size() > 0) {
                    sendEmptyMessageDelayed(0, 150);
                }
            }
        }
    }

    public static KickModel get() {
        if (model == null) {
            synchronized (KickModel.class) {
                if (model == null) {
                    model = new KickModel();
                }
            }
        }
        return model;
    }

    public void onSendRoomMessageSuccess(ChatRoomMessage message) {
        MsgTypeEnum msgType = message.getMsgType();
        if (msgType == MsgTypeEnum.custom) {
            // The cast requires every custom message arriving here to carry a CustomAttachment.
            CustomAttachment attachment = (CustomAttachment) message.getAttachment();
            if (attachment.getFirst() == 8
                    || attachment.getFirst() == 18) {
                magicQueue.add(message);
                // Size 1 means no drain is pending, so only then is one scheduled. For example,
                // adding A schedules a drain and adding B does not. At 150 ms A is emitted and the
                // handler reschedules; at 300 ms B is emitted and the chain ends.
                if (magicQueue.size() == 1) {
                    handler.sendEmptyMessageDelayed(0, 150);
                }
            }
        }
    }

    private void parseChatRoomAttachment(ChatRoomMessage message) {
        IMNetEaseManager.get().getChatRoomEventObservable()
                .onNext(new RoomEvent()
                        .setEvent(3)
                        .setChatRoomMessage(message));
    }
}
