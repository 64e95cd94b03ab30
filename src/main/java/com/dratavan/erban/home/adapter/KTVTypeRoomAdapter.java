/*
 * Binds KTV rooms into a single-layout list and opens the tapped room. Each row gets one of four
 * rotating backgrounds, its title, online count, song text, lock icon and avatar. convert hands
 * each item to bindItem, which picks the background from the holder's adapter position.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.xchat_android_core.home.bean.KTVRoom;

import java.util.List;

public class KTVTypeRoomAdapter extends BaseQuickAdapter<KTVRoom, BaseViewHolder> {

    private Context context;

    /**
     * Cycled by row position: rows 0 to 3 take these in order, and row 4 goes back to the first.
     */
    private int[] backgroundResIds = {
            R.drawable.ktv_room_bg_1,
            R.drawable.ktv_room_bg_2,
            R.drawable.ktv_room_bg_3,
            R.drawable.ktv_room_bg_4
    };

    @Override
    protected void convert(BaseViewHolder helper, KTVRoom item) {
        bindItem(helper, item);
    }

    public KTVTypeRoomAdapter(Context context, @Nullable List<KTVRoom> data) {
        super(R.layout.item_ktv_type_room, data);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder helper, final KTVRoom room) {
        int pos = helper.getAdapterPosition();
        // The modulo keeps the index within the four backgrounds; e.g. position 6 gives 6 % 4 = 2,
        // the third one.
        pos = pos % backgroundResIds.length;
        int backgroundResId = backgroundResIds[pos];
        helper.setBackgroundRes(R.id.ll_container, backgroundResId);
        helper.setText(R.id.tv_title, room.getTitle())
                .setText(R.id.tv_member_count, mContext.getString(R.string.online_number_text, room.getOnlineNum()));
        // A song name is formatted into home_ktv_singing_song; otherwise the no-song text replaces
        // whatever the row showed before.
        if (!TextUtils.isEmpty(room.getSingingMusicName())) {
            helper.setText(R.id.tv_sing_song, String.format(mContext.getResources().getString(R.string.home_ktv_singing_song), room.getSingingMusicName()));
        } else {
            helper.setText(R.id.tv_sing_song, mContext.getResources().getString(R.string.home_ktv_no_singing_song));
        }

        // The lock icon is shown only when a room password is set.
        helper.getView(R.id.iv_lock).setVisibility(TextUtils.isEmpty(room.getRoomPwd()) ? View.GONE : View.VISIBLE);
        ImageView avatar = helper.getView(R.id.civ_avatar);
        // Both branches pass default_cover as the placeholder and error image. With no avatar URL,
        // the default cover itself is loaded, so a recycled row does not keep an old avatar.
        if (!TextUtils.isEmpty(room.getAvatar())) {
            GlideApp.with(mContext)
                    .load(room.getAvatar())
                    .placeholder(R.drawable.default_cover)
                    .error(R.drawable.default_cover)
                    .into(avatar);
        } else {
            GlideApp.with(mContext)
                    .load(R.drawable.default_cover)
                    .placeholder(R.drawable.default_cover)
                    .error(R.drawable.default_cover)
                    .into(avatar);
        }

        // The listener is replaced on every bind, so a tap opens the room now bound to this row.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AVRoomActivity.start(context, room.getRoomUid());
            }
        });
    }

}
