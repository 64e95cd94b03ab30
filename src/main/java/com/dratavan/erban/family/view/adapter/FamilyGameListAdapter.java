/*
 * Binds each FamilyGameInfo into item_family_game_list as a rounded cover image and a name. For
 * each visible row, convert passes the holder and item to bindItem, which looks up both views,
 * starts a Glide load into the cover and sets the name text.
 */
package com.dratavan.erban.family.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.family.bean.FamilyGameInfo;

import java.util.List;

public class FamilyGameListAdapter extends BaseQuickAdapter<FamilyGameInfo, BaseViewHolder> {
    /**
     * Passed to GlideApp.with, so image requests follow this context's lifecycle.
     */
    private Context context;

    public FamilyGameListAdapter(Context context, @Nullable List<FamilyGameInfo> data) {
        super(R.layout.item_family_game_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyGameInfo item) {
        // bindItem is protected, so a subclass can change the row binding while convert stays the
        // entry point.
        bindItem(helper, item);
    }

    /**
     * item must be non-null, since getIcon() and getName() are called without a check.
     */
    protected void bindItem(BaseViewHolder helper, FamilyGameInfo item) {
        RoundedImageView cover = helper.getView(R.id.riv_cover);
        TextView name = helper.getView(R.id.tv_name);
        // An empty or null icon loads default_cover directly. The boxed Integer makes the ternary
        // an Object so either branch fits load(Object), and error() covers URLs that fail.
        GlideApp.with(context).load(TextUtils.isEmpty(item.getIcon()) ? Integer.valueOf(R.drawable.default_cover) : item.getIcon())
                .placeholder(R.drawable.default_cover)
                .error(R.drawable.default_cover)
                .into(cover);
        // Set on every bind, so a recycled row always shows the current item's name.
        name.setText(item.getName());
    }
}
