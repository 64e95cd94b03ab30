/*
 * Mic-grid adapter for the boss room layout: a vertical four-column grid whose first item spans
 * the whole row. That first item shows the room's description and tag on top of the mic -1 seat,
 * and eight single-column seats follow it. Position 0 gets a RoomInfoViewHolder built on the
 * shared mic holder. Binding it adds room info from AvRoomDataManager's current room, while reset
 * fills fixed default texts. The mapping from item to mic position and the click routing are the
 * same as in the base class.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.utils.EmojiFilter;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

public class BossMicAdapter extends AbstractMicAdapter {

    /**
     * Label shown in place of a seat number when the room-info seat is empty.
     */
    private String emptyText = "";
    private int tagHeight2;

    public BossMicAdapter(Context context) {
        super(context);
        this.tagHeight2 = context.getResources().getDimensionPixelOffset(R.dimen.tag_height);
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Item 0 spans all 4 columns, so mic seats 0-3 fill the second row and seats 4-7
                // the third.
                return pos == 0 ? 4 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MicViewHolder holder;

        // Type 1 is returned only for position 0 and inflates the room-info layout; every other
        // position gets a plain seat.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boss_micro, parent, false);
            holder = new RoomInfoViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_micro, parent, false);
            holder = new MicViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomQueueInfo entry = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position - 1); //去除掉房间信息位置
        if (entry != null) {
            MicViewHolder micHolder = ((MicViewHolder) holder);
            micHolder.bind(entry, position - 1);
        } else {
            ((MicViewHolder) holder).reset();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }

    /**
     * Room-info header bound from mic -1's queue entry. Its description, tag and edit icon also
     * forward clicks to onRoomInfoClick through the inherited onClick.
     */
    public class RoomInfoViewHolder extends MicViewHolder {
        TextView roomTypeText;
        TextView roomDescText;
        View editIcon;

        RoomInfoViewHolder(View itemView) {
            super(itemView);

            roomTypeText = (TextView) itemView.findViewById(R.id.tv_room_type);
            roomDescText = (TextView) itemView.findViewById(R.id.tv_room_desc);
            editIcon = itemView.findViewById(R.id.iv_room_can_edit);
            roomDescText.setOnClickListener(this);
            roomTypeText.setOnClickListener(this);
            editIcon.setOnClickListener(this);
        }

        @Override
        void bind(RoomQueueInfo queueInfo, int position) {
            // super.bind runs first because it paints the nick with a gender or empty-seat
            // background. The lines after it override that with a transparent background and white
            // text.
            super.bind(queueInfo, position);
            bindRoomInfo();
            nickText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            nickText.setTextColor(context.getResources().getColor(R.color.white));
            // Only room managers see the edit icon.
            if (AvRoomDataManager.get().isManager())
                editIcon.setVisibility(View.VISIBLE);
            else
                editIcon.setVisibility(View.GONE);
        }

        @Override
        protected void bindEmptyPosition(int position) {
            nickText.setText(emptyText);
        }

        void bindRoomInfo() {
            // With no current room, nothing is updated, and the texts from an earlier bind or
            // reset stay.
            RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
            if (info != null) {

                // A non-empty description is shown with emoji filtered out. An empty one shows an
                // edit prompt to managers and a no-description text to everyone else.
                if (!TextUtils.isEmpty(info.getRoomDesc())) {
                    roomDescText.setText(EmojiFilter.filterEmoji(info.getRoomDesc()));
                } else {
                    if (AvRoomDataManager.get().isManager()) {
                        roomDescText.setText(BasicConfig.INSTANCE.getAppContext().getString(R.string.room_manager_edit_desc));
                    } else {
                        roomDescText.setText(BasicConfig.INSTANCE.getAppContext().getString(R.string.room_no_desc));
                    }
                }

                roomTypeText.setText(info.getRoomTag());
            }
        }

        @Override
        public void reset() {
            // reset does not read the current room, so an unbound header shows the default
            // description and a fixed tag text.
            super.reset();

            roomDescText.setText(BasicConfig.INSTANCE.getAppContext().getString(R.string.room_no_desc));
            roomTypeText.setText("聊天");
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }
}
