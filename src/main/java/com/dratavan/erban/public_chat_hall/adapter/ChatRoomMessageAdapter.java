/*
 * Binds chat room messages to a RecyclerView and decides which messages show a timestamp above
 * them. The constructor gives each view holder class from ChatRoomMsgViewHolderFactory its own
 * view type, and getItemViewType maps each message back to one of those types. timeShownIds is
 * shared by two paths: updateTimeSeparators stores message UUIDs, while updateHallTimeSeparators
 * stores hall client message ids. Once hallMessageMap has any entry, isTimeShown and getTimeText
 * stop reading the plain message and look up the hall message by UUID instead. The separator
 * update for the matching path has to run before binding, or isTimeShown reports stale values.
 */
package com.dratavan.erban.public_chat_hall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.public_chat_hall.msg.MessageListAdapterBase;
import com.dratavan.erban.public_chat_hall.msg.viewholder.ChatRoomMsgViewHolderBase;
import com.dratavan.erban.public_chat_hall.msg.viewholder.ChatRoomMsgViewHolderFactory;
import com.dratavan.xchat_android_core.public_chat_hall.bean.PublicChatHallMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRoomMessageAdapter extends MessageListAdapterBase {

    /**
     * Keyed by IMMessage UUID. Filled by callers through getHallMessageMap. When it holds any
     * entry, time lookups switch to the hall path.
     */
    private Map<String, PublicChatHallMessage> hallMessageMap = new HashMap<>();
    /**
     * Holds message UUIDs on the plain path and hall client ids on the hall path. Both setters add
     * and remove on this one set.
     */
    private Set<String> timeShownIds = new HashSet<>();
    /**
     * Anchor for the plain path: the last message that got a time shown, carried over between
     * batches when update is true.
     */
    private IMMessage lastMessage;
    private PublicChatHallMessage lastHallMessage;
    /**
     * Per-message float stored by UUID. Read through getMessageFloat, which falls back to 0.
     */
    private Map<String, Float> messageFloats = new HashMap<>();
    private MessageActionListener listener;
    private String roomId;
    private Container container;

    /**
     * Holder class to view type number. Filled once in the constructor and read by getViewType.
     */
    private Map<Class<? extends ChatRoomMsgViewHolderBase>, Integer> viewHolderTypes
            = new HashMap<>();

    public Map<String, PublicChatHallMessage> getHallMessageMap() {
        return hallMessageMap;
    }

    public String getRoomId() {
        return roomId;
    }

    public ChatRoomMessageAdapter(RecyclerView recyclerView, List<ChatRoomMessage> data, Container container) {
        super(recyclerView, data);
        Set<Class<? extends ChatRoomMsgViewHolderBase>> viewHolders = ChatRoomMsgViewHolderFactory.getAllViewHolders();
        // Types are numbered from 1 because i is incremented before use. For example, three holder
        // classes get types 1, 2 and 3, in the iteration order of the returned set.
        int i = 0;
        for (Class<? extends ChatRoomMsgViewHolderBase> holder : viewHolders) {
            i ++;
            addViewType(i, R.layout.item_message_public_chat_hall, holder);
            viewHolderTypes.put(holder, i);
        }
        this.container = container;
    }

    @Override
    protected String getItemKey(Object item) {
        return getMessageKey((ChatRoomMessage) item);
    }

    protected int getViewType(ChatRoomMessage message) {
        Class<? extends ChatRoomMsgViewHolderBase> messageType = ChatRoomMsgViewHolderFactory.getViewHolderByType(message);
        // The class the factory picks must be one registered in the constructor, because the
        // Integer from this lookup is unboxed to int.
        return viewHolderTypes.get(messageType);
    }

    @Override
    protected int getItemViewType(Object item) {
        return getViewType((ChatRoomMessage) item);
    }

    protected String getMessageKey(ChatRoomMessage message) {
        return message.getUuid();
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * 获取某条消息保存的浮点值，未保存时为0
     */
    public float getMessageFloat(IMMessage message) {
        Float t = messageFloats.get(message.getUuid());
        if (t == null) {
            return 0;
        }

        return t.floatValue();
    }

    public void setMessageFloat(IMMessage message, float distanceBorder) {
        messageFloats.put(message.getUuid(), distanceBorder);
    }

    public MessageActionListener getListener() {
        return listener;
    }

    public boolean isTimeShown(IMMessage message) {
        boolean show;
        // With no hall messages, the check uses the message UUID. Otherwise the UUID is mapped to
        // a hall message, and its client id is checked; a message missing from the map shows no
        // time.
        if (hallMessageMap.size() <= 0) {
            show = timeShownIds.contains(message.getUuid());
        } else {
            PublicChatHallMessage hallMessage = hallMessageMap.get(message.getUuid());
            show = hallMessage != null && timeShownIds.contains(hallMessage.getMsgidClient());
        }
        return show;
    }

    /**
     * 获取消息显示的时间
     */
    public String getTimeText(IMMessage message) {
        String timeText = TimeUtil.getTimeShowString(message.getTime(), false);
        if (hallMessageMap.size() > 0) {
            PublicChatHallMessage hallMessage = hallMessageMap.get(message.getUuid());
            // A hall message's own timestamp takes precedence over the IM message time. Without a
            // match, the IM time is kept.
            timeText = hallMessage != null ? TimeUtil.getTimeShowString(hallMessage.getMsgTimestamp(), false) : timeText;
        }
        return timeText;
    }

    /**
     * 根据前后两条消息的时间差，更新需要显示时间的消息
     */
    public void updateTimeSeparators(List<ChatRoomMessage> messages, boolean clear, boolean update) {
        // clear drops the stored anchor so the first message always shows its time. update decides
        // whether the final anchor is saved for the next batch.
        IMMessage last = clear ? null : lastMessage;
        for (IMMessage msg : messages) {
            // The anchor only moves to messages that show a time, so gaps are measured from the
            // last shown timestamp. For example, messages at 0, 2, 4 and 6 minutes show times at 0
            // and 6 only.
            last = shouldShowTime(msg, last) ? msg : last;
        }
        if (update) {
            lastMessage = last;
        }
    }

    private boolean shouldShowTime(IMMessage current, IMMessage last) {
        // Notifications never show a time and never become the anchor.
        if (isNotification(current)) {
            setTimeShown(current, false);
            return false;
        } else if (last == null) {
            // 需要显示
            setTimeShown(current, true);
            return true;
        } else {
            // Equal timestamps show the time again, and this branch writes lastMessage directly,
            // even when the caller passed update=false.
            if (current.getTime() - last.getTime() == 0) {
                setTimeShown(current, true);
                lastMessage = current;
                return true;
            } else if ((current.getTime() - last.getTime()) < 5 * 60 * 1000) {
                // 与上条消息时间相差不超过5分钟，不显示
                setTimeShown(current, false);
                return false;
            } else {
                // 需要显示
                setTimeShown(current, true);
                return true;
            }
        }
    }

    private void setTimeShown(IMMessage message, boolean isShown) {
        if (isShown) {
            timeShownIds.add(message.getUuid());
        } else {
            timeShownIds.remove(message.getUuid());
        }
    }


    /**
     * 根据前后两条消息的时间差，更新需要显示时间的消息
     */
    public void updateHallTimeSeparators(List<PublicChatHallMessage> messages, boolean clear, boolean update) {
        // Same scheme as updateTimeSeparators, using msgTimestamp and lastHallMessage for the hall
        // path.
        PublicChatHallMessage last = clear ? null : lastHallMessage;
        for (PublicChatHallMessage msg : messages) {
            last = shouldShowHallTime(msg, last) ? msg : last;
        }
        if (update) {
            lastHallMessage = last;
        }
    }

    private boolean shouldShowHallTime(PublicChatHallMessage current, PublicChatHallMessage last) {
        if (isFiltered(current)) {
            setHallTimeShown(current, false);
            return false;
        } else if (last == null) {
            // 需要显示
            setHallTimeShown(current, true);
            return true;
        } else {
            if (current.getMsgTimestamp() - last.getMsgTimestamp() == 0) {
                setHallTimeShown(current, true);
                // As on the plain path, an equal timestamp overwrites lastHallMessage regardless
                // of update.
                lastHallMessage = current;
                return true;
            } else if ((current.getMsgTimestamp() - last.getMsgTimestamp()) < 5 * 60 * 1000) {
                // 与上条消息时间相差不超过5分钟，不显示
                setHallTimeShown(current, false);
                return false;
            } else {
                // 需要显示
                setHallTimeShown(current, true);
                return true;
            }
        }
    }

    private void setHallTimeShown(PublicChatHallMessage hallMessage, boolean isShown) {
        if (isShown) {
            timeShownIds.add(hallMessage.getMsgidClient());
        } else {
            timeShownIds.remove(hallMessage.getMsgidClient());
        }
    }

    /**
     * Returns false for every message, so every hall message reaches the timestamp comparison.
     */
    private boolean isFiltered(PublicChatHallMessage hallMessage) {
        return false;
    }

    private boolean isNotification(IMMessage message) {
        switch (message.getMsgType()) {
            case notification:
                return true;
            default:
                return false;
        }
    }

    /**
     * Callbacks for message clicks, long clicks and view holder actions. onMessageLongClick
     * returns a boolean result to the caller.
     */
    public interface MessageActionListener {
        void onMessageClick(IMMessage message);

        boolean onMessageLongClick(View view, View clickView, IMMessage message);

        void onViewHolderAction(ChatRoomMsgViewHolderBase holder, IMMessage message);
    }
}
