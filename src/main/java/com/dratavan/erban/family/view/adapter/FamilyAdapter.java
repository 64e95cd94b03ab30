/*
 * Binds each FamilyInfo in the list to an item_family_list row. The family icon is loaded with
 * Glide into a square view, center-cropped and corner-rounded, and the name, ID and member count
 * are written into three text views. The library calls convert for every shown or recycled row,
 * and convert hands straight to bindItem, so a subclass can override the binding alone.
 */
package com.dratavan.erban.family.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.SquareImageView;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;

import java.util.List;

public class FamilyAdapter extends BaseQuickAdapter<FamilyInfo, BaseViewHolder> {

    private Context context;
    /**
     * Radius passed to Glide's RoundedCorners, which measures it in pixels, so the rounding does
     * not scale with screen density.
     */
    private int cornerRadius = 10;

    public FamilyAdapter(Context context, @Nullable List<FamilyInfo> data) {
        super(R.layout.item_family_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, FamilyInfo item) {
        SquareImageView cover = helper.getView(R.id.iv_cover);
        GlideApp.with(context)
                .load(item.getFamilyIcon())
                .placeholder(R.drawable.default_cover)
                .transforms(new CenterCrop(),new RoundedCorners(cornerRadius))
                .into(cover);
        TextView name = helper.getView(R.id.family_name);
        TextView id = helper.getView(R.id.family_id);
        TextView memberCount = helper.getView(R.id.member_count);
        name.setText(item.getFamilyName());
        id.setText(String.format(context.getResources().getString(R.string.family_id), item.getFamilyId()));
        // The count is turned into a String before formatting, so the family_member_count resource
        // needs a placeholder that accepts a String, such as %s.
        memberCount.setText(String.format(context.getResources().getString(R.string.family_member_count), String.valueOf(item.getMemberCount())));
    }
}
