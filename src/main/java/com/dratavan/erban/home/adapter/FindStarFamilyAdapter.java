/*
 * Binds family ranking entries into rows that show each family's icon, center-cropped in a rounded
 * image view, and its name; these rows get no click handling here.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.family.bean.response.RankingFamilyInfo;

import java.util.List;

public class FindStarFamilyAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be RankingFamilyInfo; any other type fails this cast.
        bindFamily(helper,(RankingFamilyInfo)item);
    }

    public FindStarFamilyAdapter(Context context, @Nullable List<RankingFamilyInfo> data) {
        super(R.layout.list_item_find_star_family_list, data);
        this.context = context;
    }

    protected void bindFamily(BaseViewHolder helper, RankingFamilyInfo item) {
        RoundedImageView rivPic = helper.getView(R.id.riv_pic);
        // dontAnimate skips Glide's transition, so a reused row shows the new icon at once.
        GlideApp.with(context).load(item.getIcon()).transforms(new CenterCrop()).dontAnimate().into(rivPic);

        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getName());
    }

}
