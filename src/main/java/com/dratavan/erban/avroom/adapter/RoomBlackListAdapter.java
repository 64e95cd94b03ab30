/*
 * Lists chat room blacklist members by nick and avatar and can force every row to one width. The
 * protected constructor passes layout id 0 to the base adapter.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;

public class RoomBlackListAdapter extends BaseQuickAdapter<ChatRoomMember, BaseViewHolder> {

    private Context context;
    /**
     * Zero or less leaves the row at the width its layout gives.
     */
    private int itemWidth;//item的宽度

    protected RoomBlackListAdapter() {
        super(0);
    }


    @Override
    protected void convert(BaseViewHolder helper, ChatRoomMember item) {
        bindBlackListMember(helper, item);
    }

    /**
     * When itemWidth is set, each bind forces the row width to it, overriding the width given in the layout.
     */
    protected void bindBlackListMember(BaseViewHolder holder, ChatRoomMember item) {
        holder.setText(R.id.nick, item.getNick());
        ImageView avatarIv = (ImageView) holder.getView(R.id.avatar);
        // The avatar loads with the image view's own context rather than the stored context field.
        ImageLoader.loadAvatar(avatarIv.getContext(), item.getAvatar(), avatarIv);
        View itemLayout = holder.getView(R.id.layout_item);
        if (itemWidth > 0) {
            itemLayout.getLayoutParams().width = itemWidth;
        }
    }
}
