// Stands in for NIM UIKit's MessageListPanelEx (com.netease.nim.uikit.business.session.module.list.MessageListPanelEx):
// the message list of a P2P or team chat: history from the SDK, incoming and sent messages, shown by the registered
// view holders.
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

public class MessageListPanelEx {
    /**
     * This stub loads the newest page of history once and never loads older pages. UIKit's list
     * fetches more history when the user scrolls up.
     */
    private static final int LOAD_COUNT = 20;

    /** Lets the screen drop loaded history messages before they are shown. */
    public interface LoadFilter {
        List<IMMessage> filter(List<IMMessage> messages);
    }

    private Container container;
    private final RecyclerView list;
    private final LoadFilter loadFilter;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;

    private final Observer<List<IMMessage>> incomingObserver = this::onIncomingMessage;
    private final Observer<IMMessage> statusObserver = message -> {
        int i = getItemIndex(message.getUuid());
        if (i >= 0) {
            items.set(i, message);
            refreshViewHolderByIndex(i);
        }
    };
    private final MessageListPanelHelper.LocalMessageObserver localObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onAddMessage(IMMessage message) {
            if (isMine(message) && getItemIndex(message.getUuid()) < 0) {
                add(message);
            }
        }

        @Override
        public void onClearMessages(String account) {
            if (container.account.equals(account)) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    public MessageListPanelEx(Container container, RecyclerView list, LoadFilter loadFilter) {
        this.container = container;
        this.list = list;
        this.loadFilter = loadFilter;
        LinearLayoutManager lm = new LinearLayoutManager(list.getContext());
        lm.setStackFromEnd(true);
        list.setLayoutManager(lm);
        adapter = new MsgAdapter(list, items);
        list.setAdapter(adapter);
        register(true);
        loadHistory();
    }

    private void register(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
        MessageListPanelHelper.getInstance().registerObserver(localObserver, register);
    }

    /** Loads the latest history of the session, oldest first. */
    private void loadHistory() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, LOAD_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result != null) {
                            List<IMMessage> shown = loadFilter == null ? result : loadFilter.filter(result);
                            items.clear();
                            items.addAll(shown == null ? result : shown);
                            adapter.notifyDataSetChanged();
                            scrollToBottom();
                        }
                    }
                });
    }

    private boolean isMine(IMMessage m) {
        return m.getSessionType() == container.sessionType && container.account.equals(m.getSessionId());
    }

    private void add(IMMessage m) {
        items.add(m);
        adapter.notifyItemInserted(items.size() - 1);
        scrollToBottom();
    }

    public void reload(Container container) {
        this.container = container;
        loadHistory();
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        for (IMMessage m : messages) {
            if (isMine(m) && getItemIndex(m.getUuid()) < 0) {
                add(m);
            }
        }
    }

    public void onMsgSend(IMMessage message) {
        if (getItemIndex(message.getUuid()) < 0) {
            add(message);
        }
    }

    public int getItemIndex(String uuid) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    public void refreshViewHolderByIndex(int index) {
        if (index >= 0 && index < items.size()) {
            adapter.notifyItemChanged(index);
        }
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottom() {
        if (!items.isEmpty()) {
            list.scrollToPosition(items.size() - 1);
        }
    }

    public void onDestroy() {
        register(false);
    }

    private static final class Row extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        Row(MsgViewHolderBase holder, View view) {
            super(view);
            this.holder = holder;
        }
    }

    /** Shows each message with the view holder registered for its attachment, else as text or image. */
    private static final class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {
        private final List<Class<? extends MsgViewHolderBase>> types = new ArrayList<>();

        MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
            super(recyclerView, data);
        }

        @Override
        public int getItemViewType(int position) {
            IMMessage m = getItem(position);
            Class<? extends MsgViewHolderBase> holder = m.getMsgType() == MsgTypeEnum.custom
                    ? NimUIKitImpl.viewHolderOf(m.getAttachment()) : null;
            if (holder == null) {
                holder = DefaultViewHolder.class;
            }
            if (!types.contains(holder)) {
                types.add(holder);
            }
            return types.indexOf(holder);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Class<? extends MsgViewHolderBase> type = types.get(viewType);
            MsgViewHolderBase holder;
            try {
                holder = type.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            return new Row(holder, holder.create(parent));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((Row) holder).holder.bind(getItem(position));
        }
    }

    /** Text, image, tip and notification messages, and custom ones with no registered view holder. */
    public static final class DefaultViewHolder extends MsgViewHolderBase {
        private TextView text;
        private ImageView image;

        public DefaultViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
            super(adapter);
        }

        @Override
        protected int getContentResId() {
            return 0;
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            FrameLayout box = new FrameLayout(parent.getContext());
            int pad = ScreenUtil.dip2px(8);
            text = new TextView(parent.getContext());
            text.setPadding(pad, pad, pad, pad);
            image = new ImageView(parent.getContext());
            int size = ScreenUtil.dip2px(120);
            box.addView(text);
            box.addView(image, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            return box;
        }

        @Override
        protected boolean isMiddleItem() {
            return message.getMsgType() == MsgTypeEnum.tip || message.getMsgType() == MsgTypeEnum.notification;
        }

        @Override
        protected void inflateContentView() {
        }

        @Override
        protected void bindContentView() {
            boolean isImage = message.getAttachment() instanceof ImageAttachment;
            image.setVisibility(isImage ? View.VISIBLE : View.GONE);
            text.setVisibility(isImage ? View.GONE : View.VISIBLE);
            if (isImage) {
                Glide.with(context.getApplicationContext()).load(((ImageAttachment) message.getAttachment()).getUrl()).into(image);
            } else {
                text.setText(message.getContent());
            }
        }
    }
}
