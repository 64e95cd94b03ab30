/*
 * Binds each MagicInfo to the magic item layout, showing its icon, name and amount. An external
 * grayed switch turns the name text grey instead of black for rows bound after it is set.
 */
package com.dratavan.erban.ui.user.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;

public class MyMagicWallAdapter extends BaseQuickAdapter<MagicInfo, BaseViewHolder> {
    /**
     * Read on every bind, so rows already on screen change colour only after the caller refreshes
     * the list.
     */
    private boolean grayed;

    public MyMagicWallAdapter() {
        super(R.layout.user_info_my_magic_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicInfo info) {
        bindMagicItem(helper, info);
    }

    public void setGrayed(boolean grayed) {
        this.grayed = grayed;
    }

    protected void bindMagicItem(BaseViewHolder helper, MagicInfo info) {
        ImageView imageView = helper.getView(R.id.iv_user_info_magic_pic);
        ImageLoader.loadImage(mContext, info.getIcon(), imageView);
        TextView name = helper.getView(R.id.tv_magic_item_name);
        name.setText(info.getName());
        name.setTextColor(grayed ? Color.parseColor("#999999") : Color.BLACK);
        TextView number = helper.getView(R.id.tv_magic_item_number);
        // Converted to a String because TextView.setText(int) would treat the number as a string
        // resource id.
        number.setText(String.valueOf(info.getAmount()));
    }
}
