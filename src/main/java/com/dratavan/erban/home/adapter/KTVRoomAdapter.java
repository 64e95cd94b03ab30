/*
 * Binds KTV room cells in a grid where each cell is either a real room or an empty placeholder,
 * sized so three fit across the screen. The constructor reads the cover radius and tag height from
 * dimension resources and registers one layout per item type. convert passes every item to
 * bindRoom, which sets the cell width first. It then fills either the placeholder image or the
 * room's lock, live icon, texts, cover and click handler.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.LivingIconView;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.home.bean.KTVRoom;

import java.util.List;

public class KTVRoomAdapter extends BaseMultiItemQuickAdapter<KTVRoom, BaseViewHolder> {

    private Context context;
    private int tagHeightPx;
    private int tagHeight;
    private int coverRadius;

    @Override
    protected void convert(BaseViewHolder helper, KTVRoom item) {
        bindRoom(helper, item);
    }

    public KTVRoomAdapter(Context context, @Nullable List<KTVRoom> data) {
        super(data);
        this.context = context;
        // Corner radius in pixels, used only for the rounded default cover below.
        coverRadius = context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size);
        tagHeight = (int)context.getResources().getDimension(R.dimen.tag_height);
        tagHeightPx = (int) context.getResources().getDimension(R.dimen.tag_height);
        addItemType(KTVRoom.TYPE_GIRD, R.layout.item_home_ktv_room);
        addItemType(KTVRoom.TYPE_GIRD_EMPTY, R.layout.item_home_empty_ktv_room);
    }

    protected void bindRoom(BaseViewHolder helper, final KTVRoom room) {
        View container = helper.getView(R.id.ll_container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The width is the screen width minus 50dp, split three ways. For example, a 1080 px
        // screen at density 3 gives (1080 − 150) / 3 = 310 px per cell. The container's existing
        // params object is reused, so its height stays as the layout set it.
        params.width = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50)) / 3;
        container.setLayoutParams(params);
        // Placeholder cells get only the fixed empty-room image and no texts or click handler.
        if (room.getItemType() == KTVRoom.TYPE_GIRD_EMPTY) {
            ImageView photoIv = helper.getView(R.id.iv_cover);
            GlideApp.with(context)
                    .load(R.mipmap.bg_item_empty_ktv_room)
                    .into(photoIv);
        } else {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The room id is read from the captured room when the tap happens.
                    AVRoomActivity.start(context, room.getRoomUid());
                }
            });
            // The lock overlay shows only when the room has a non-empty password.
            helper.getView(R.id.lock_bg).setVisibility(!TextUtils.isEmpty(room.getRoomPwd()) ? View.VISIBLE : View.GONE);
            LivingIconView livingIconView = helper.getView(R.id.liv_living_icon);
            livingIconView.setColor(Color.WHITE);
            // The live icon is set to white and started on every bind of a real room.
            livingIconView.start();
            helper.setText(R.id.tv_online_number, context.getString(R.string.online_number_text, room.getOnlineNum()))
                    .setText(R.id.tv_title, room.getTitle());
            // With a song name, home_ktv_singing_song is formatted with it. Without one, the fixed
            // no-song text is set, so a recycled cell never keeps an earlier room's song.
            if (!TextUtils.isEmpty(room.getSingingMusicName())) {
                helper.setText(R.id.tv_singing_song, String.format(context.getResources().getString(R.string.home_ktv_singing_song), room.getSingingMusicName()));
            } else {
                helper.setText(R.id.tv_singing_song, context.getResources().getString(R.string.home_ktv_no_singing_song));
            }
            ImageView photoIv = helper.getView(R.id.iv_cover);
            if (!TextUtils.isEmpty(room.getAvatar())) {
                ImageLoader.loadCover(context, room.getAvatar(), photoIv);
            } else {
                GlideApp.with(context)
                        .load(R.drawable.default_cover)
                        .placeholder(R.drawable.default_cover)
                        .transforms(new CenterCrop(), new RoundedCorners(coverRadius))
                        .into(photoIv);
            }
        }

    }


}
