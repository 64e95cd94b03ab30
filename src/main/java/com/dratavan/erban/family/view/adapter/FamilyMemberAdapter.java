/*
 * Shows family members as fixed-width item_family_member cells with a circular avatar, a name and
 * a tag image that marks one position value. bindItem resizes each row's root view before filling
 * it, so every recycled holder gets the same width, whatever row it showed before.
 */
package com.dratavan.erban.family.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.xchat_android_library.utils.DensityUtil;
import com.dratavan.xchat_android_library.utils.ScreenUtil2;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;

import java.util.List;

public class FamilyMemberAdapter extends BaseQuickAdapter<FamilyMemberInfo, BaseViewHolder> {

    private Context context;

    public FamilyMemberAdapter(Context context, @Nullable List<FamilyMemberInfo> data) {
        super(R.layout.item_family_member, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyMemberInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, FamilyMemberInfo info) {
        View parent = helper.itemView;
        ViewGroup.LayoutParams parentLayoutParams = parent.getLayoutParams();
        // five items share the screen width minus 110dp of margins
        parentLayoutParams.width = (ScreenUtil2.getScreenWidth(context) - DensityUtil.dip2px(context, 210f - 100f)
                ) / 5;
        parent.setLayoutParams(parentLayoutParams);
        CircleImageView cover = helper.getView(R.id.riv_cover);
        ImageView patriarch = helper.getView(R.id.iv_patriarch_tag);
        TextView name = helper.getView(R.id.tv_name);
        GlideApp.with(context)
                .load(TextUtils.isEmpty(info.getIcon()) ? Integer.valueOf(R.drawable.default_avatar) : info.getIcon())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(cover);
        name.setText(info.getName());
        // Only members whose position equals 10 show the patriarch tag; any other value hides it,
        // which also clears the tag on recycled rows.
        if (info.getPosition() == 10) {
            patriarch.setVisibility(View.VISIBLE);
        } else {
            patriarch.setVisibility(View.GONE);
        }
    }
}
