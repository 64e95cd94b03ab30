/*
 * Binds the user's own headwear rows. Each row loads its image, wires the buy and use buttons to
 * child clicks, sets the badge and buy button by label type, then enables or disables the use
 * button by status.
 */
package com.dratavan.erban.decoration.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.HeadWearItemBinding;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;

/**
 * The user's own headwear.
 */
public class MyHeadWearAdapter extends BaseAdapter<HeadWearInfo> {

    @Override
    protected void convert(BindingViewHolder helper, HeadWearInfo item) {
        convertHeadWear(helper, item);
    }

    public MyHeadWearAdapter(int layoutResId,int viewType) {
        super(layoutResId,viewType);
    }


    protected void convertHeadWear(BindingViewHolder helper, HeadWearInfo item) {
        super.convert(helper, item);
        HeadWearItemBinding binding = (HeadWearItemBinding) helper.getBinding();
        NobleUtil.loadHeadWear(item.getPic(), binding.ivHeadWear);
        helper.addOnClickListener(R.id.tv_buy);
        helper.addOnClickListener(R.id.tv_used);
        // Normal, new and discount items keep the buy button visible. Limit and exclusive items
        // hide it and show the not-available text in the price field. Unknown label types change
        // nothing here.
        if (item.getLabelType() == HeadWearInfo.LABEL_TYPE_NORMAL) {
            binding.ivMark.setVisibility(View.GONE);
            binding.tvBuy.setVisibility(View.VISIBLE);
        } else if (HeadWearInfo.LABEL_TYPE_NEW == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_new);
            binding.tvBuy.setVisibility(View.VISIBLE);
        } else if (HeadWearInfo.LABEL_TYPE_DISCOUNT == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_discount);
            binding.tvBuy.setVisibility(View.VISIBLE);
        } else if (HeadWearInfo.LABEL_TYPE_LIMIT == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_limit);
            binding.tvBuy.setVisibility(View.INVISIBLE);
            binding.tvPrice.setText("暂无出售");
        } else if (HeadWearInfo.LABEL_TYPE_EXCLUSIVE == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_exclusive);
            binding.tvBuy.setVisibility(View.INVISIBLE);
            binding.tvPrice.setText("暂无出售");
        }
        //状态为2时禁用使用按钮
        if (item.getStatus() == 2) {
            binding.tvUsed.setEnabled(false);
            binding.tvUsed.setBackgroundResource(R.drawable.bg_my_head_invalid);
            binding.tvUsed.setText("使用");
        } else {
            binding.tvUsed.setEnabled(true);
        }
    }

}
