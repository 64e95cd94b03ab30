/*
 * Binds friend-making rooms into a single-layout list with title, online count and avatar, and
 * opens the room on tap. convert hands each item to bindItem.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;

import java.util.List;

public class MakeFriendAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        bindItem(helper, item);
    }

    public MakeFriendAdapter(Context context, @Nullable List<HomeRoom> data) {
        super(R.layout.item_home_make_friends_room, data);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder helper, final HomeRoom room) {
        helper.setText(R.id.tv_title, room.getTitle())
                .setText(R.id.tv_online_number, String.format(context.getResources().getString(R.string.online_number_text), room.getOnlineNum()));

        ImageView avatar = helper.getView(R.id.civ_avatar);
        ImageLoader.loadAvatar(context, room.getAvatar(), avatar);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The room is opened by getUid, where the KTV adapters use getRoomUid, and the
                // launch uses the base adapter's mContext.
                AVRoomActivity.start(mContext, room.getUid());
            }
        });
    }

}
