/*
 * Binds home recommendation rows of three kinds, chosen by each HomeRoom's item type. Linear rows
 * hand the room to a RoomItemView, and empty grid cells only get their width set. Full grid cells
 * show the room's cover, title, online count, lock mark and badge image, and open the room on tap.
 * The constructor maps each type to its layout and reads pixel sizes from resources once, which
 * every later bind reuses.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.LivingIconView;
import com.dratavan.erban.ui.widget.RoomItemView;
import com.dratavan.erban.ui.widget.SquareImageView;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;

import java.util.List;

public class ErbanRecommendAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Corner radius in pixels for the rounded default cover, read once from resources.
     */
    private int roundCoverSize;
    private Context context;
    private int tagHeight;
    /**
     * Fixed pixel height that each badge image is scaled to; its width then follows the image's
     * aspect ratio.
     */
    private int labelHeight;

    /**
     * The base adapter passes list items as Object, so anything that is not a HomeRoom fails the
     * cast here.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (HomeRoom) item);
    }

    /**
     * Each item type needs a layout mapped here, because the multi-item base adapter picks the
     * layout to inflate from each item's getItemType() value.
     */
    public ErbanRecommendAdapter(Context context, @Nullable List<HomeRoom> data) {
        super(data);
        super.addItemType(HomeRoom.TYPE_GIRD, R.layout.item_erban_recommend);
        super.addItemType(HomeRoom.TYPE_LINEAR, R.layout.item_room_recommended);
        super.addItemType(HomeRoom.TYPE_GIRD_EMPTY,R.layout.item_erban_grid_empty);
        this.context = context;
        roundCoverSize = context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size);
        tagHeight = (int) context.getResources().getDimension(R.dimen.tag_height);
        labelHeight = (int) context.getResources().getDimension(R.dimen.tag_height);
    }
    private void bindRoomView(BaseViewHolder helper,HomeRoom room){
        RoomItemView roomView = helper.getView(R.id.riv_room_view);
        roomView.bindRoom(room);
    }

    /**
     * Sets the cell to a third of the screen width minus 50dp. For example, on a 1080px-wide
     * screen where 50dp is 150px, each cell is (1080 - 150) / 3 = 310px wide. The item argument is
     * not read.
     */
    private void adjustContainerWidth(BaseViewHolder helper,HomeRoom item){
        View llContainer = helper.getView(R.id.ll_container);
        ViewGroup.LayoutParams layoutParams = llContainer.getLayoutParams();
        // three items per row, 50dp of margins in total
        layoutParams.width = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50f)) / 3;
        llContainer.setLayoutParams(layoutParams);
    }
    /**
     * Dispatches on item type; TYPE_GIRD, and any type that is neither linear nor grid-empty,
     * falls to the full grid branch.
     */
    protected void bindItem(BaseViewHolder helper, HomeRoom item){
        if (item.getItemType() == HomeRoom.TYPE_LINEAR){
            bindRoomView(helper,item);
        } else if (item.getItemType() == HomeRoom.TYPE_GIRD_EMPTY){
            adjustContainerWidth(helper,item);
        } else {
            // Uses the same width rule as adjustContainerWidth, so filled and empty cells line up
            // in the three-column grid.
            View llContainer = helper.getView(R.id.ll_container);
            ViewGroup.LayoutParams layoutParams = llContainer.getLayoutParams();
            layoutParams.width = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50f)) / 3;
            llContainer.setLayoutParams(layoutParams);
            // The listener is replaced on every bind, so a recycled view always opens, by uid, the
            // room it currently shows.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AVRoomActivity.start(context, item.getUid());
                }
            });
            LivingIconView lookLive = helper.getView(R.id.liv_living_icon);
            lookLive.setColor(Color.WHITE);
            lookLive.start();
            helper.setText(R.id.tv_online_number, context.getString(R.string.online_number_text, item.getOnlineNum()))
                    .setText(R.id.tv_title, item.getTitle());
            // The lock overlay shows only when the room has a non-empty password.
            helper.getView(R.id.lock_bg).setVisibility(!TextUtils.isEmpty(item.getRoomPwd()) ? View.VISIBLE : View.GONE);
            ImageView ivTab = helper.getView(R.id.iv_tab_label);
            // INVISIBLE rather than GONE keeps the badge's space when there is no badge; the load
            // below still runs with the empty value.
            ivTab.setVisibility(TextUtils.isEmpty(item.badge) ? View.INVISIBLE : View.VISIBLE);
            GlideApp.with(context).load(item.badge).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // scale the label to the fixed height, keeping its aspect ratio
                    float ratio = (resource.getIntrinsicHeight() + 0f) / resource.getIntrinsicWidth();
                    // The +0f above forces float division. For example, a 40px-high, 120px-wide
                    // image gives a ratio of 0.333, and with a 45px labelHeight the width is
                    // round(45 / 0.333) = 135px.
                    int labelWidth = Math.round(labelHeight / ratio);
                    int labelViewHeight = labelHeight;
                    ViewGroup.LayoutParams ivLayoutParams = ivTab.getLayoutParams();
                    ivLayoutParams.width = labelWidth;
                    ivLayoutParams.height = labelViewHeight;
                    ivTab.setLayoutParams(ivLayoutParams);
                    ivTab.setImageDrawable(resource);
                    // Returning true tells Glide the resource is handled here, so Glide does not
                    // set it on the target; the drawable is set by hand after the size change.
                    return true;
                }
            }).into(ivTab);
            SquareImageView ivCover = helper.getView(R.id.iv_cover);
            // Rooms without an avatar get the bundled default cover, center-cropped and rounded by
            // roundCoverSize.
            if (!TextUtils.isEmpty(item.getAvatar())) {
                ImageLoader.loadCover(context, item.getAvatar(), ivCover);
            } else {
                GlideApp.with(context)
                        .load(R.drawable.default_cover)
                        .placeholder(R.drawable.default_cover)
                        .transforms(new CenterCrop(), new RoundedCorners(roundCoverSize))
                        .into(ivCover);
            }
        }
    }

}
