/*
 * Binds CarInfo items into shop rows, highlighting the row at selectedPosition and choosing a tag
 * image and price visibility from the label type. Both convert overloads route to bindCar.
 * setSelectedPosition only stores the index, so callers must refresh the rows themselves.
 * updateStatus finds a matching list item and rewrites its status and remaining days.
 */
package com.pelridor.erban.decoration.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.bindadapter.BaseAdapter;
import com.pelridor.erban.bindadapter.BindingViewHolder;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.xchat_core.car.CarInfo;

public class CarShopAdapter extends BaseAdapter {

    /**
     * Starts at 0, so the first row is highlighted until another position is set.
     */
    private int selectedPosition;

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Assumes the holder BaseAdapter creates is a BindingViewHolder; any other type throws
        // ClassCastException.
        bindCar((BindingViewHolder) helper, (CarInfo) item);
    }

    @Override
    protected void convert(BindingViewHolder helper, Object item) {
        bindCar(helper, (CarInfo) item);
    }

    public CarShopAdapter(int layoutResId, int brId) {
        super(layoutResId, brId);
    }

    protected void bindCar(BindingViewHolder helper, CarInfo item) {
        // Runs the base binding first so the lines below override its row-specific views.
        super.convert(helper, item);
        // Registers the try-drive button for the adapter's child-click callback and compares the
        // selection with the holder's current adapter position.
        helper.addOnClickListener(R.id.tv_try_drive).setBackgroundRes(R.id.rl_root, selectedPosition == helper.getAdapterPosition() ? R.drawable.bg_car_item_shop_select : R.drawable.bg_car_item_shop);
        ImageView iv_tag = helper.getView(R.id.iv_tag);
        TextView tvCarPrice = helper.getView(R.id.tv_car_price);
        // Label type decides the tag image and whether the price is shown
        if (item.getLabelType() == 0) {
            iv_tag.setVisibility(View.GONE);
            tvCarPrice.setVisibility(View.VISIBLE);
        } else if (1 == item.getLabelType()) {
            iv_tag.setVisibility(View.VISIBLE);
            iv_tag.setImageResource(R.drawable.ic_mark_new);
            tvCarPrice.setVisibility(View.VISIBLE);
        } else if (2 == item.getLabelType()) {
            iv_tag.setVisibility(View.VISIBLE);
            iv_tag.setImageResource(R.drawable.ic_mark_discount);
            tvCarPrice.setVisibility(View.VISIBLE);
        } else if (3 == item.getLabelType()) {
            iv_tag.setVisibility(View.VISIBLE);
            iv_tag.setImageResource(R.drawable.ic_mark_limit);
            tvCarPrice.setVisibility(View.INVISIBLE);
        } else if (4 == item.getLabelType()) {
            iv_tag.setVisibility(View.VISIBLE);
            iv_tag.setImageResource(R.drawable.ic_mark_exclusive);
            tvCarPrice.setVisibility(View.INVISIBLE);
        }
    }

    // Updates the status and remaining days of the matching item in the list
    public void updateStatus(CarInfo carInfo) {
        // Skips ids of zero or below and an empty list.
        if (carInfo.getCarId() <= 0 || CollectionUtils.isEmpty(mData)) return;
        int position = mData.indexOf(carInfo);
        // indexOf relies on CarInfo.equals; on a match, the list's own item gets status 3 and the
        // argument's days before the row rebinds.
        if (-1 != position) {
            ((CarInfo) mData.get(position)).setStatus(3);
            ((CarInfo) mData.get(position)).setRemainingDay(carInfo.getDays());
            notifyItemChanged(position);
        }
    }
}
