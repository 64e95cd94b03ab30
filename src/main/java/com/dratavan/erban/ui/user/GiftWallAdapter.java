/*
 * Shows a user's received gifts in a RecyclerView, each cell with the gift picture, name and
 * received count. A new list arrives through setGiftWallList, which redraws every cell. The name
 * colour is fixed at construction and applied on each bind.
 */
package com.dratavan.erban.ui.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;

import java.util.List;

/**
 * A user's gift wall: each received gift with its picture, name (in the given text colour) and
 * how many were received. It uses the same cell as the magic wall beside it.
 */
public class GiftWallAdapter extends RecyclerView.Adapter<GiftWallAdapter.GiftHolder> {
    private final Context context;
    private final int textColor;
    /**
     * Null until setGiftWallList is first called. getItemCount treats null as an empty list.
     */
    private List<GiftWallInfo> giftWallList;

    public GiftWallAdapter(Context context, int textColor) {
        this.context = context;
        this.textColor = textColor;
    }

    public void setGiftWallList(List<GiftWallInfo> giftWallList) {
        // The list is stored as given, not copied, and the full redraw is how a new list gets
        // shown.
        this.giftWallList = giftWallList;
        notifyDataSetChanged();
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the magic wall's item layout, and GiftHolder looks up that layout's view ids.
        return new GiftHolder(LayoutInflater.from(context).inflate(R.layout.user_info_my_magic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GiftHolder holder, int position) {
        GiftWallInfo info = giftWallList.get(position);
        ImageLoader.loadImage(context, info.getPicUrl(), holder.picture);
        holder.name.setText(info.getGiftName());
        // The colour is set on every bind, so a recycled cell never keeps another colour.
        holder.name.setTextColor(textColor);
        // The count is shown as a plain number, so 12 shows 12.
        holder.count.setText(String.valueOf(info.getReciveCount()));
    }

    @Override
    public int getItemCount() {
        // Before any list is set, the count is 0 and nothing is bound.
        return giftWallList == null ? 0 : giftWallList.size();
    }

    static class GiftHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView count;

        GiftHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_user_info_magic_pic);
            name = itemView.findViewById(R.id.tv_magic_item_name);
            count = itemView.findViewById(R.id.tv_magic_item_number);
        }
    }
}
