/*
 * Subclasses register each view type with addViewType before rows are created, and they give a key
 * and a view type for each message. onCreateViewHolder inflates the type's row, builds the holder
 * by reflection through its adapter constructor and adds the holder's view into the row; Row
 * carries the holder, so binding goes straight to it. appendMessages and prependMessages both
 * filter by key, against mData and within the batch, then notify only the inserted range. Only
 * appending scrolls, and only while autoScroll is on.
 */
package com.dratavan.erban.public_chat_hall.msg;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.dratavan.erban.public_chat_hall.msg.viewholder.ChatRoomMsgViewHolderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room message list with one row layout and view holder class per view type. Each row is
 * the type's layout holding the view its holder builds; the holder is made with this adapter.
 * Messages already in the list (the same key) are not added twice.
 */
public abstract class MessageListAdapterBase extends BaseMultiItemFetchLoadAdapter<ChatRoomMessage> {

    /**
     * Both maps are keyed by view type and filled together by addViewType; a type must be
     * registered before its first row is created.
     */
    private final SparseIntArray layouts = new SparseIntArray();
    private final SparseArray<Class<? extends ChatRoomMsgViewHolderBase>> holderClasses = new SparseArray<>();
    private boolean autoScroll = true;

    protected MessageListAdapterBase(RecyclerView recyclerView, List<ChatRoomMessage> data) {
        super(recyclerView, data);
    }

    protected void addViewType(int type, int layoutResId, Class<? extends ChatRoomMsgViewHolderBase> holderClass) {
        layouts.put(type, layoutResId);
        holderClasses.put(type, holderClass);
    }

    protected abstract String getItemKey(Object item);

    protected abstract int getItemViewType(Object item);

    @Override
    public int getItemViewType(int position) {
        // The cast to Object selects the abstract overload instead of calling this method again.
        return getItemViewType((Object) getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup row = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        ChatRoomMsgViewHolderBase holder;
        try {
            // Each holder class needs a public constructor taking BaseMultiItemFetchLoadAdapter;
            // without one, creation fails with IllegalStateException.
            holder = holderClasses.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create view holder of type " + viewType, e);
        }
        row.addView(holder.create(row));
        return new Row(row, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((Row) viewHolder).holder.bind(getItem(position));
    }

    /**
     * Whether appending scrolls the list to its last row.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void appendMessages(List<ChatRoomMessage> messages) {
        List<ChatRoomMessage> added = newMessages(messages);
        if (added.isEmpty()) {
            return;
        }
        // New rows go after the old last row: with 5 rows and 2 new ones, positions 5 and 6 are
        // notified.
        int start = mData.size();
        mData.addAll(added);
        notifyItemRangeInserted(start, added.size());
        if (autoScroll) {
            recyclerView.scrollToPosition(getLastPosition());
        }
    }

    public void prependMessages(List<ChatRoomMessage> messages) {
        List<ChatRoomMessage> added = newMessages(messages);
        if (added.isEmpty()) {
            return;
        }
        // New rows go on top in the order given, and no scroll follows.
        mData.addAll(0, added);
        notifyItemRangeInserted(0, added.size());
    }

    public int getLastPosition() {
        // -1 when the list is empty.
        return getItemCount() - 1;
    }

    private List<ChatRoomMessage> newMessages(List<ChatRoomMessage> messages) {
        // Keys of the rows already shown; each new key joins this list as it passes, so a message
        // that appears twice in one batch is added once.
        List<String> keys = new ArrayList<>(mData.size());
        for (ChatRoomMessage message : mData) {
            keys.add(getItemKey(message));
        }
        List<ChatRoomMessage> added = new ArrayList<>();
        for (ChatRoomMessage message : messages) {
            String key = getItemKey(message);
            if (!keys.contains(key)) {
                keys.add(key);
                added.add(message);
            }
        }
        return added;
    }

    private static final class Row extends RecyclerView.ViewHolder {
        final ChatRoomMsgViewHolderBase holder;

        Row(ViewGroup row, ChatRoomMsgViewHolderBase holder) {
            super(row);
            this.holder = holder;
        }
    }
}
