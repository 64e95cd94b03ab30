/*
 * Binds the user's garage of cars: each row gets its picture, a status line, price text, a
 * buy-or-renew button and a use button. convertCar decides validity from status and remaining
 * days, then calls updateUseButton and updateLabel in that order, so label rules override the
 * price and buy button set earlier. setUsingCar and renewCar edit items in the backing list and
 * redraw rows.
 */
package com.dratavan.erban.decoration.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ItemCarGarageNormalBinding;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

public class MyCarAdapter extends BaseAdapter<CarInfo> {

    @Override
    protected void convert(BindingViewHolder helper, CarInfo item) {
        convertCar(helper, item);
    }


    public MyCarAdapter(int layoutResId,int viewType) {
        super(layoutResId,viewType);
    }

    protected void convertCar(BindingViewHolder helper, CarInfo item) {
        super.convert(helper, item);
        ItemCarGarageNormalBinding binding = (ItemCarGarageNormalBinding) helper.getBinding();
        GlideApp.with(binding.ivCar).load(item.getPic()).dontAnimate().dontTransform().fitCenter().into(binding.ivCar);
        // Both buttons report through the base adapter's child-click listener, and the handler
        // tells them apart by view id.
        helper.addOnClickListener(R.id.tv_buy);
        helper.addOnClickListener(R.id.tv_used);

        // Stays true only in the branch below where status is 3 and days remain; it then decides
        // whether the use button is enabled.
        boolean isValid = true;//座驾是否有效
        int remainder = item.getRemainingDay();
        int status = item.getStatus();
        binding.tvBuy.setVisibility(View.VISIBLE);
        // A valid car shows the days left, a renew button and the renew price. For example,
        // remainder 12 with status 3 puts the remainder text followed by 12 and the day unit into
        // the status wrapper.
        if (remainder >= 0 && status == 3) {
            binding.tvStatus.setText(String.format(binding.tvStatus.getResources().getString(R.string.decoration_status_wrapper), binding.tvStatus.getResources().getString(R.string.decoration_remainder) + remainder + "天"));
            binding.tvBuy.setText("续费");
            binding.tvBuy.setBackgroundResource(R.drawable.bg_my_head_renew);
            binding.tvPrice.setText(String.format(binding.tvPrice.getResources().getString(R.string.label_format_price), String.valueOf(item.getRenewPrice())));
        } else {
            isValid = false;
            // Status 1 shows the off-shelf text and hides the buy button. Status 2 shows the
            // past-due text with a buy button. Other invalid cases set neither the status text nor
            // the button text here. All invalid cases then fall through to the plain price.
            if (status == 1) {
                binding.tvStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                binding.tvStatus.setText(String.format(binding.tvStatus.getResources().getString(R.string.decoration_status_wrapper), "已下架"));
                binding.tvBuy.setVisibility(View.INVISIBLE);
            } else if (status == 2) {
                binding.tvStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                binding.tvStatus.setText(String.format(binding.tvStatus.getResources().getString(R.string.decoration_status_wrapper), binding.tvStatus.getResources().getString(R.string.past_due)));
                binding.tvBuy.setText("购买");
                binding.tvBuy.setBackgroundResource(R.drawable.bg_my_head_buy);
            }
            // Invalid cars show the full price rather than the renew price.
            binding.tvPrice.setText(String.format(binding.tvPrice.getResources().getString(R.string.label_format_price), String.valueOf(item.getPrice())));
        }
        //如果无效,禁用使用按钮
        updateUseButton(binding.tvUsed, isValid, item.isUsing());
        //更新标签
        updateLabel(item, binding.ivMark, binding.tvPrice, binding.tvBuy);
    }

    /**
     * Three states. An invalid car gets a disabled use button. A valid car in use gets an enabled
     * cancel-use button with the invalid background. A valid car not in use gets an enabled use
     * button.
     */
    private void updateUseButton(TextView tvUse, boolean isValid, boolean isUsing) {
        if (!isValid) {
            tvUse.setText("使用");
            tvUse.setBackgroundResource(R.drawable.bg_my_head_invalid);
            tvUse.setEnabled(false);
        } else if (isUsing) {
            tvUse.setText("取消使用");
            tvUse.setBackgroundResource(R.drawable.bg_my_head_invalid);
            tvUse.setEnabled(true);
        } else {
            tvUse.setText("使用");
            tvUse.setBackgroundResource(R.drawable.bg_my_head_buy);
            tvUse.setEnabled(true);
        }
    }

    /**
     * Runs after the price and buy button are set, so limit and exclusive cars end up with the
     * not-for-sale text and a hidden buy button whatever their status. Other label types change
     * only the badge.
     */
    private void updateLabel(CarInfo item, ImageView ivMark, TextView tvPrice, TextView tvBuy) {
        if (item.getLabelType() == CarInfo.TAG_TYPE_NORMAL) {
            ivMark.setVisibility(View.GONE);
        } else if (CarInfo.TAG_TYPE_NEW == item.getLabelType()) {
            ivMark.setVisibility(View.VISIBLE);
            ivMark.setImageResource(R.drawable.ic_mark_new);
        } else if (CarInfo.TAG_TYPE_DISCOUNT == item.getLabelType()) {
            ivMark.setVisibility(View.VISIBLE);
            ivMark.setImageResource(R.drawable.ic_mark_discount);
        } else if (CarInfo.TAG_TYPE_LIMIT == item.getLabelType()) {
            ivMark.setVisibility(View.VISIBLE);
            ivMark.setImageResource(R.drawable.ic_mark_limit);
            tvPrice.setText("暂不出售");
            tvBuy.setVisibility(View.INVISIBLE);
        } else if (CarInfo.TAG_TYPE_EXCLUSIVE == item.getLabelType()) {
            ivMark.setVisibility(View.VISIBLE);
            ivMark.setImageResource(R.drawable.ic_mark_exclusive);
            tvPrice.setText("暂不出售");
            tvBuy.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the in-use flag to 1 on every car whose id equals the given car's id and to 0 on all
     * others. An empty list is left alone.
     */
    public void setUsingCar(CarInfo car) {
        if (!CollectionUtils.isEmpty(mData)) {
            for (int i = 0; i < mData.size(); i++) {
                CarInfo carInfo = mData.get(i);
                if (car.getCarId() == carInfo.getCarId()) {
                    carInfo.setUsing((byte) 1);
                } else {
                    carInfo.setUsing((byte) 0);
                }
            }
            // Redraws the whole list because the row that was previously in use is not tracked.
            notifyDataSetChanged();
        }
    }


    /**
     * An id of zero or below, an empty list, or a car not found by indexOf leaves the list
     * unchanged.
     */
    public void renewCar(CarInfo car) {
        if (car.getCarId() > 0) {
            if (!CollectionUtils.isEmpty(mData)) {
              int pos=  mData.indexOf(car);
              if(pos!=-1){
                  // Bought days are added on top of a positive remainder and otherwise replace it.
                  // For example, 5 left plus 30 bought gives 35, while 0 or -2 left gives 30.
                  if(mData.get(pos).getRemainingDay()>0){
                      mData.get(pos).setRemainingDay(mData.get(pos).getRemainingDay()+car.getDays());
                  }else {
                      mData.get(pos).setRemainingDay(car.getDays());
                  }
                  // Status 3 with a non-negative remainder is what convertCar treats as valid, so
                  // the renewed row redraws with the renew button and an enabled use button.
                  mData.get(pos).setStatus(3);
                  notifyItemChanged(pos);
              }
            }
        }
    }
}
