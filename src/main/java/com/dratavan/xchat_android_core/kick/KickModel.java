/*
 * Delays chat-room custom messages whose attachment's first header is the queue or kick-mic type,
 * then republishes them as RoomEvent event 3 on IMNetEaseManager's chat-room event observable.
 * sendMessage puts each matching message on its own 150 ms timer, so several may fire together.
 * onSendRoomMessageSuccess instead queues them in magicQueue, and UiHandler drains one per 150 ms
 * tick. The model is a lazily created singleton, and its handler is built together with it.
 */
package com.dratavan.xchat_android_core.kick;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;

import io.reactivex.Single;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class KickModel extends BaseModel implements IKickModel {
    /**
     * volatile so the double-checked locking in get publishes a fully built instance.
     */
    private static volatile KickModel model;
    /**
     * Filled by onSendRoomMessageSuccess and emptied from the front by UiHandler, so messages go
     * out in arrival order.
     */
    private List<ChatRoomMessage> magicQueue = new ArrayList<>();
    private UiHandler handler = new UiHandler(this);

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

    private KickModel() {
    }


    @SuppressLint("CheckResult")
    @Override
    public void sendMessage(ChatRoomMessage message) {
        if (message.getMsgType() == MsgTypeEnum.custom) {
            // Assumes every custom message carries a CustomAttachment; any other attachment type
            // throws ClassCastException here.
            CustomAttachment customAttachment = (CustomAttachment) (message.getAttachment());
            // 魔法表情
            if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE||customAttachment.getFirst() ==CustomAttachment.CUSTOM_MSG_HEADER_TYPE_KICK_MIC) {
                Single.timer(150L, TimeUnit.MILLISECONDS)
                        .compose(RxHelper.handleSchedulers())
                        .subscribe(aLong -> {
                            notifyMessageView(message);
                        });
            }
        }
    }

    private void notifyMessageView(ChatRoomMessage message) {
        IMNetEaseManager.get()
                .getChatRoomEventObservable()
                .onNext(new RoomEvent().setEvent(3).setChatRoomMessage(message));
    }

    @Override
    public void onSendRoomMessageSuccess(ChatRoomMessage message) {
        if (message.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment customAttachment = (CustomAttachment) (message.getAttachment());
            // 魔法表情
            if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE||customAttachment.getFirst() ==CustomAttachment.CUSTOM_MSG_HEADER_TYPE_KICK_MIC) {
                magicQueue.add(message);
                // Only the first message into an empty queue starts the handler; while it is
                // draining, later ones just wait. Example: three successes in a row go out about
                // 150, 300 and 450 ms later.
                if (magicQueue.size() == 1) {
                    handler.sendEmptyMessageDelayed(0, 150);
                }
            }
        }
    }

    private void parseChatRoomAttachment(ChatRoomMessage message) {
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(3).setChatRoomMessage(message));
    }

    /**
     * Holds the model weakly; if it has been collected, the tick does nothing and no further tick
     * is scheduled.
     */
    private static class UiHandler extends Handler {
        WeakReference<KickModel> mReference;

        UiHandler(KickModel model) {
            mReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            KickModel model = mReference.get();
            if (model != null) {
                super.handleMessage(msg);
                if (model.magicQueue.size() > 0) {
                    ChatRoomMessage message = model.magicQueue.remove(0);
                    if (message != null) {
                        model.parseChatRoomAttachment(message);
                    }
                }

                // Reschedules only while messages remain, which ends the chain so the next success
                // into an empty queue can restart it.
                if (model.magicQueue.size() > 0) {
                    sendEmptyMessageDelayed(0, 150);
                }
            }
        }
    }
}
