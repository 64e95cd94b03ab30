/*
 * Binds each friend row to the friend's nick, avatar and a checkbox that mirrors the item's
 * selected flag. The row itself takes the tap: it flips the flag on the item, updates the box and
 * posts an event with the friend's uid and nick, so the picker can track who is picked.
 */
package com.dratavan.erban.public_chat_hall.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.public_chat_hall.event.AitFriendEvent;
import com.dratavan.erban.public_chat_hall.selectable.PublicChatHallFriendInfo;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Friends to @ in the hall; a tap on a row ticks or unticks it, and the picker is told
 * (AitFriendEvent "0" ticked, "1" unticked).
 */
public class PublicChatHallFriendListAdapter extends BaseQuickAdapter<PublicChatHallFriendInfo, BaseViewHolder> {

    private final Context context;

    public PublicChatHallFriendListAdapter(Context context) {
        super(R.layout.list_item_public_chat_hall_friend);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PublicChatHallFriendInfo item) {
        UserInfo userInfo = item.getUserInfo();
        helper.setText(R.id.tv_nick, userInfo.getNick());
        ImageLoader.loadAvatar(context, userInfo.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar));
        CheckBox checkBox = helper.getView(R.id.cb_friend);
        // The box takes no taps of its own, so a tap can't tick it apart from the item; the row
        // listener keeps item and box in step.
        checkBox.setClickable(false);
        checkBox.setChecked(item.isSelected());
        // The listener is set again on each bind, so a recycled row acts on the item it shows now.
        helper.itemView.setOnClickListener(v -> {
            item.setSelected(!item.isSelected());
            checkBox.setChecked(item.isSelected());
            EventBus.getDefault().post(new AitFriendEvent()
                    .setType(item.isSelected() ? "0" : "1")
                    .setUid(String.valueOf(userInfo.getUid()))
                    .setNick(userInfo.getNick()));
        });
    }
}
