/*
 * Binds each CarInfo to the car item layout, picking a status flag icon and a grey overlay from
 * the car's status and loading its picture. Taps on the picture are registered as child clicks of
 * the base adapter, not handled here.
 */
package com.dratavan.erban.ui.user.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;

public class MyCarAdapter extends BaseQuickAdapter<CarInfo, BaseViewHolder> {
    public MyCarAdapter() {
        super(R.layout.user_info_my_car_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarInfo info) {
        bindCarItem(helper, info);
    }

    protected void bindCarItem(BaseViewHolder helper, CarInfo info) {
        // -1 means no flag icon; setImageResource below is then skipped, and the flag view is
        // hidden by the visibility rule anyway.
        int resId = -1;
        if (info.getStatus() == CarInfo.STATUS_OUT_OF_DATE) {
            resId = R.drawable.ic_car_expire;
        } else if (info.getStatus() == CarInfo.STATUS_OFF_SHELF) {
            resId = R.drawable.ic_car_down;
        }
        // The flag shows for expired or off-shelf cars; the grey overlay shows only for off-shelf
        // ones.
        helper.setVisible(R.id.user_info_car_flag, info.getStatus() == CarInfo.STATUS_OUT_OF_DATE || info.getStatus() == CarInfo.STATUS_OFF_SHELF)
              .setVisible(R.id.car_user_gray_view, info.getStatus() == CarInfo.STATUS_OFF_SHELF)
              .addOnClickListener(R.id.user_info_car_pic);
        if (resId != -1) {
            helper.setImageResource(R.id.user_info_car_flag, resId);
        }
        ImageView imageView = helper.getView(R.id.user_info_car_pic);
        ImageLoader.loadImage(mContext, info.getPic(), imageView);
    }
}
