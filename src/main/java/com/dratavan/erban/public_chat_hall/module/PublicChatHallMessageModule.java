package com.dratavan.erban.public_chat_hall.module;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.public_chat_hall.adapter.ChatRoomMessageAdapter;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallHistoryEvent;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The hall's message list: starts with the messages the hall already holds, adds incoming and
 * sent ones at the bottom and, on a pull, older history at the top. The hall keeps its newest
 * message first; the list shows the oldest on top. While the screen is paused new messages do
 * not move the list; on return it shows the newest.
 */
public class PublicChatHallMessageModule {

    private Container container;
    private final RecyclerView messageListView;
    private final SwipeRefreshLayout refreshLayout;
    private final LinkedList<ChatRoomMessage> items = new LinkedList<>();
    private final ChatRoomMessageAdapter adapter;

    public PublicChatHallMessageModule(Container container, View rootView) {
        this.container = container;
        messageListView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        messageListView.setLayoutManager(new LinearLayoutManager(container.activity));
        adapter = new ChatRoomMessageAdapter(messageListView, items, container);
        messageListView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::loadOlderMessages);
        EventBus.getDefault().register(this);
        showNewestFirst(PublicChatHallDataManager.get().getMessages());
    }

    public void reload(Container container) {
        this.container = container;
        showNewestFirst(PublicChatHallDataManager.get().getMessages());
    }

    /**
     * The hall's history, when it arrives after the list opened empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryLoaded(PublicChatHallHistoryEvent event) {
        if (items.isEmpty() && event.getMessages() != null) {
            showNewestFirst(event.getMessages());
        }
    }

    private void showNewestFirst(List<ChatRoomMessage> newestFirst) {
        List<ChatRoomMessage> messages = new ArrayList<>(newestFirst);
        Collections.reverse(messages);
        onIncomingMessage(messages);
    }

    public void onIncomingMessage(List<ChatRoomMessage> messages) {
        adapter.updateTimeSeparators(messages, items.isEmpty(), true);
        adapter.appendMessages(messages);
    }

    public void onMsgSend(ChatRoomMessage message) {
        onIncomingMessage(Collections.singletonList(message));
        scrollToBottom();
    }

    /**
     * Asks the hall for the page of history before the oldest message shown; it is put on top
     * when it comes.
     */
    private void loadOlderMessages() {
        refreshLayout.setRefreshing(false);
        if (items.isEmpty()) {
            return;
        }
        PublicChatHallDataManager.get().fetchHistory(container, items.getFirst(), new RequestCallback<List<ChatRoomMessage>>() {
            @Override
            public void onSuccess(List<ChatRoomMessage> result) {
                List<ChatRoomMessage> older = new ArrayList<>(result);
                Collections.reverse(older);
                adapter.prependMessages(older);
                adapter.updateTimeSeparators(new ArrayList<>(items), true, true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code) {
                // A failed page leaves the list as it is.
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
            }
        });
    }

    public void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getLastPosition());
        }
    }

    public void onPause() {
        adapter.setAutoScroll(false);
    }

    public void onResume() {
        adapter.setAutoScroll(true);
        scrollToBottom();
    }

    /**
     * The list has nothing of its own that back closes.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
