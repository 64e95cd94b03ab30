/*
 * Binds each CarInfo to a row of the my-car list. convert hands every item to fillCarItem, which
 * picks a status badge, toggles the gray cover and loads the car picture. Taps on the picture are
 * registered as child clicks on the adapter and are not handled here.
 */
package com.pelridor.erban.ui.user.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.ui.imageloader.ImageLoader;
import com.pelridor.xchat_core.car.CarInfo;

public class MyCarAdapter extends BaseQuickAdapter<CarInfo, BaseViewHolder> {

    public MyCarAdapter() {
        super(R.layout.user_info_my_car_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarInfo item) {
        fillCarItem(helper, item);
    }

    /**
     * Status 2 selects the expired badge. Status 1 selects the down badge and also shows the gray
     * cover. Any other status leaves res at -1 and hides the flag.
     */
    protected void fillCarItem(BaseViewHolder helper, CarInfo carInfo) {
        int res = -1;
        if (carInfo.getStatus() == 2) {
            res = R.mipmap.ic_car_expire;
        } else if (carInfo.getStatus() == 1) {
            res = R.mipmap.ic_car_down;
        }

        helper.setVisible(R.id.user_info_car_flag, (carInfo.getStatus() == 2 || carInfo.getStatus() == 1))
                .setVisible(R.id.car_user_gray_view, carInfo.getStatus() == 1)
                .addOnClickListener(R.id.user_info_car_pic);

        // The image is set only when a status matched. For other statuses the flag is hidden and
        // no image is set.
        if (res != -1) {
            helper.setImageResource(R.id.user_info_car_flag, res);
        }
        ImageView picture = helper.getView(R.id.user_info_car_pic);
        ImageLoader.load(mContext, carInfo.getPic(), picture);
    }
}
