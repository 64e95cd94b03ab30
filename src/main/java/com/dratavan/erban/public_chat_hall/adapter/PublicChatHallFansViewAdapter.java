/*
 * Binds each fan's nick and avatar, plus a checkbox that mirrors the item's selected flag. The box
 * does not take touches itself; the row container is registered as a child click for the adapter's
 * item-child click listener. When the box changes, the new state is stored on the item and an
 * AitFriendEvent is posted with the fan's uid and nick.
 */
package com.dratavan.erban.public_chat_hall.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.public_chat_hall.event.AitFriendEvent;
import com.dratavan.erban.public_chat_hall.selectable.PublicChatHallFansInfo;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.user.bean.FansInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Fans to @ in the hall. A tap on a row (its container) ticks its box, and the ticking tells the
 * picker (AitFriendEvent "0" ticked, "1" unticked).
 */
public class PublicChatHallFansViewAdapter extends BaseQuickAdapter<PublicChatHallFansInfo, BaseViewHolder> {

    public PublicChatHallFansViewAdapter(List<PublicChatHallFansInfo> data) {
        super(R.layout.list_item_public_chat_hall_fans, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublicChatHallFansInfo item) {
        FansInfo info = item.getFansInfo();
        helper.setText(R.id.tv_nick, info.getNick());
        ImageLoader.loadAvatar(helper.itemView.getContext(), info.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar));
        CheckBox checkBox = helper.getView(R.id.cb_fans);
        // Removing the old listener first stops the setChecked below from firing the listener
        // bound for whichever item this recycled row showed before.
        checkBox.setOnCheckedChangeListener(null);
        // Only setChecked changes the box, never a touch on it.
        checkBox.setClickable(false);
        checkBox.setChecked(item.isSelected());
        // Fires only when the checked state actually changes; for example, unticking a ticked box
        // posts type "1" with the uid as a string.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.setSelected(isChecked);
            EventBus.getDefault().post(new AitFriendEvent()
                    .setType(isChecked ? "0" : "1")
                    .setUid(String.valueOf(info.getUid()))
                    .setNick(info.getNick()));
        });
        // The container, not the box, is what gets the click, reported through the item-child
        // click listener.
        helper.addOnClickListener(R.id.layout_container);
    }
}
