/*
 * Binds each search hit's nick, its erban number as "ID:" plus the number, and its avatar. A tap
 * marks the item selected and posts two EventBus events in a fixed order. The first is an
 * AitFriendEvent carrying the user; the second is a PlaceholderEvent.
 */
package com.dratavan.erban.public_chat_hall.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.public_chat_hall.event.AitFriendEvent;
import com.dratavan.erban.public_chat_hall.event.PlaceholderEvent;
import com.dratavan.erban.public_chat_hall.selectable.PublicChatHallSearchRoomInfo;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Users found to @ in the hall. A tap picks the user: the picker counts him (AitFriendEvent "0")
 * and the search is told a user was picked (PlaceholderEvent).
 */
public class AitFriendsSearchAdapter extends BaseQuickAdapter<PublicChatHallSearchRoomInfo, BaseViewHolder> {

    /**
     * The Context given at construction, used only to load avatars.
     */
    private final Context context;

    public AitFriendsSearchAdapter(Context context, List<PublicChatHallSearchRoomInfo> data) {
        super(R.layout.list_item_public_chat_hall_search, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PublicChatHallSearchRoomInfo item) {
        SearchRoomInfo info = item.getSearchRoomInfo();
        helper.setText(R.id.tv_nick, info.getNick());
        // An erban number of 123456 shows as "ID:123456".
        helper.setText(R.id.tv_erban_no, "ID:" + info.getErbanNo());
        ImageLoader.loadAvatar(context, info.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar));
        helper.itemView.setOnClickListener(v -> {
            // Selection is only ever set to true here; tapping the row again does not clear it, it
            // just posts both events again.
            item.setSelected(true);
            // The uid goes out as a string, and type "0" is the same type the followed and fans
            // adapters post for a ticked box.
            EventBus.getDefault().post(new AitFriendEvent()
                    .setType("0")
                    .setUid(String.valueOf(info.getUid()))
                    .setNick(info.getNick()));
            // Posted second, after the pick event.
            EventBus.getDefault().post(new PlaceholderEvent());
        });
    }
}
