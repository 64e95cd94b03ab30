/*
 * Binds HeadWearInfo items into rows of a headwear list, loading each picture and choosing a tag
 * image and price visibility from the label type. It keeps no selection state. Both convert
 * overloads route to bindHeadWear, which wires the buy button and shows the tv_no_user view on the
 * first row only.
 */
package com.pelridor.erban.decoration.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ItemMyHeadWearBinding;
import com.pelridor.erban.bindadapter.BaseAdapter;
import com.pelridor.erban.bindadapter.BindingViewHolder;
import com.pelridor.xchat_core.decoration.bean.HeadWearInfo;
import com.pelridor.xchat_core.noble.NobleUtil;

public class MyHeadWearAdapter extends BaseAdapter {

    public MyHeadWearAdapter(int layoutResId, int brId) {
        super(layoutResId, brId);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Assumes the holder BaseAdapter creates is a BindingViewHolder; any other type throws
        // ClassCastException.
        bindHeadWear((BindingViewHolder) helper, (HeadWearInfo) item);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BindingViewHolder helper, Object item) {
        bindHeadWear(helper, (HeadWearInfo) item);
    }

    @SuppressLint("SetTextI18n")
    protected void bindHeadWear(BindingViewHolder helper, HeadWearInfo item) {
        // Base binding runs first so the views set below take precedence.
        super.convert(helper, item);
        ItemMyHeadWearBinding binding = (ItemMyHeadWearBinding) helper.getBinding();
        NobleUtil.loadHeadWear(item.getPic(), binding.ivHeadWear);
        // Registers the buy button for the adapter's child-click callback; tv_no_user is visible
        // only while the holder sits at adapter position 0.
        helper.addOnClickListener(R.id.tv_buy).setVisible(R.id.tv_no_user, helper.getAdapterPosition() == 0);
        // Label type decides the tag image and whether the price is shown
        if (item.getLabelType() == 0) {
            binding.ivTag.setVisibility(View.GONE);
            binding.tvPrice.setVisibility(View.VISIBLE);
        } else if (1 == item.getLabelType()) {
            binding.ivTag.setVisibility(View.VISIBLE);
            binding.ivTag.setImageResource(R.drawable.ic_mark_new);
            binding.tvPrice.setVisibility(View.VISIBLE);
        } else if (2 == item.getLabelType()) {
            binding.ivTag.setVisibility(View.VISIBLE);
            binding.ivTag.setImageResource(R.drawable.ic_mark_discount);
            binding.tvPrice.setVisibility(View.VISIBLE);
        } else if (3 == item.getLabelType()) {
            binding.ivTag.setVisibility(View.VISIBLE);
            binding.ivTag.setImageResource(R.drawable.ic_mark_limit);
            binding.tvPrice.setVisibility(View.GONE);
        } else if (4 == item.getLabelType()) {
            binding.ivTag.setVisibility(View.VISIBLE);
            binding.ivTag.setImageResource(R.drawable.ic_mark_exclusive);
            binding.tvPrice.setVisibility(View.GONE);
        }
    }

}
