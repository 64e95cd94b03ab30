/*
 * Binds shop cars into grid cells. convert hands each row to convertCar, which lets the base
 * adapter bind the item, highlights the cell whose adapter position equals selectedPosition, and
 * sets the badge and price text from the label type. updateCarStatus is the one method that edits
 * the backing list: it marks a found car with status 3 and its days, then refreshes only that row.
 */
package com.dratavan.erban.decoration.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.CarShopItemBinding;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.utils.TextUtils;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

/**
 * Shop grid of cars.
 */
public class CarShopAdapter extends BaseAdapter<CarInfo> {

    /**
     * Adapter position of the highlighted cell; it starts at 0, so the first cell is highlighted
     * until it is changed.
     */
    private int selectedPosition;

    @Override
    protected void convert(BindingViewHolder helper, CarInfo item) {
        convertCar(helper, item);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value and redraws no row, so the caller must refresh the old and new rows,
     * or the whole list, for the highlight to move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public CarShopAdapter(int layoutResId,int viewType) {
        super(layoutResId,viewType);
    }

    protected void convertCar(BindingViewHolder helper, CarInfo item) {
        super.convert(helper, item);
        // Taps on the try-drive button are reported through the base adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.tv_try_drive);
        CarShopItemBinding binding = (CarShopItemBinding) helper.getBinding();
        binding.layoutItem.setSelected(selectedPosition == helper.getAdapterPosition());
        // Normal, new and discount items show the price followed by the coin unit in a second
        // colour, and only the normal item hides the badge. Limit and exclusive items show a badge
        // and the not-for-sale text instead of a price. Any other label type leaves the badge and
        // price as the binding left them.
        if (item.getLabelType() == CarInfo.TAG_TYPE_NORMAL) {
            binding.ivMark.setVisibility(View.GONE);
            binding.tvPrice.setText(TextUtils.textTwoColors(String.valueOf(item.getPrice()), "金币", ContextCompat.getColor(mContext, R.color.color_FF894F), ContextCompat.getColor(mContext, R.color.color_999999)));
        } else if (CarInfo.TAG_TYPE_NEW == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_new);
            binding.tvPrice.setText(TextUtils.textTwoColors(String.valueOf(item.getPrice()), "金币", ContextCompat.getColor(mContext, R.color.color_FF894F), ContextCompat.getColor(mContext, R.color.color_999999)));
        } else if (CarInfo.TAG_TYPE_DISCOUNT == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_discount);
            binding.tvPrice.setText(TextUtils.textTwoColors(String.valueOf(item.getPrice()), "金币", ContextCompat.getColor(mContext, R.color.color_FF894F), ContextCompat.getColor(mContext, R.color.color_999999)));
        } else if (CarInfo.TAG_TYPE_LIMIT == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_limit);
            binding.tvPrice.setText("暂不出售");
        } else if (CarInfo.TAG_TYPE_EXCLUSIVE == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_exclusive);
            binding.tvPrice.setText("暂不出售");
        }
    }

    public void updateCarStatus(CarInfo car) {
        // A car id of zero or below, or an empty list, is ignored.
        if (car.getCarId() > 0 && !CollectionUtils.isEmpty(mData)) {
           // indexOf compares with equals, so the match depends on how CarInfo defines equality; a
           // car not in the list gives -1 and nothing changes.
           int pos=mData.indexOf(car);
            if(pos!=-1){
                mData.get(pos).setStatus(3);
                mData.get(pos).setRemainingDay(car.getDays());
                notifyItemChanged(pos);
            }
        }
    }

}
