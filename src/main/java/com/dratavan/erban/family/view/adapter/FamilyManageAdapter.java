/*
 * Renders family management entries as item_family_manage_rv rows, each with an image and a name;
 * convert forwards to bindItem, which sets both views from the FamilyManageItemInfo.
 */
package com.dratavan.erban.family.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.SquareImageView;
import com.dratavan.xchat_android_core.family.bean.FamilyManageItemInfo;

import java.util.List;

public class FamilyManageAdapter extends BaseQuickAdapter<FamilyManageItemInfo, BaseViewHolder> {

    private Context context;

    public FamilyManageAdapter(Context context, @Nullable List<FamilyManageItemInfo> data) {
        super(R.layout.item_family_manage_rv, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyManageItemInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, FamilyManageItemInfo item) {
        SquareImageView img = helper.getView(R.id.iv_img);
        TextView name = helper.getView(R.id.tv_name);
        // getImg is handled as a drawable resource id rather than a URL, so the image is set
        // directly, with no Glide load or placeholder.
        img.setImageResource(item.getImg());
        name.setText(item.getName());
    }
}
