/*
 * Binds each MagicInfo to a row of the magic wall, showing its icon, its name and its amount. One
 * grayed flag, set by the caller through setGrayed, switches the name color of every row between
 * gray and black.
 */
package com.pelridor.erban.ui.user.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.ui.imageloader.ImageLoader;
import com.pelridor.xchat_core.magic.MagicInfo;

public class MyMagicWallAdapter extends BaseQuickAdapter<MagicInfo, BaseViewHolder> {

    private boolean grayed;

    public MyMagicWallAdapter() {
        super(R.layout.user_info_my_magic_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicInfo item) {
        fillMagicItem(helper, item);
    }

    /**
     * The flag is read in fillMagicItem, so it affects only rows bound after this call.
     */
    public void setGrayed(boolean grayed) {
        this.grayed = grayed;
    }

    protected void fillMagicItem(BaseViewHolder helper, MagicInfo magicInfo) {
        ImageView picture = helper.getView(R.id.iv_user_info_magic_pic);
        ImageLoader.load(mContext, magicInfo.getIcon(), picture);

        TextView textViewName = helper.getView(R.id.tv_magic_item_name);
        textViewName.setText(magicInfo.getName());
        textViewName.setTextColor(grayed ? Color.parseColor("#999999") : Color.BLACK);

        TextView tvNumber = helper.getView(R.id.tv_magic_item_number);
        // The amount is prefixed with X, so an amount of 3 shows as "X3".
        tvNumber.setText("X" + magicInfo.getAmount());
    }
}
