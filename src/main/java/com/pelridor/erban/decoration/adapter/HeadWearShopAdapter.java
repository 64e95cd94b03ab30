/*
 * Binds HeadWearInfo items into shop rows, loading the headwear picture, highlighting the selected
 * row and choosing a tag image and price visibility from the label type. Both convert overloads
 * route to bindHeadWear. Unlike the car adapter, changing the selection refreshes both affected
 * rows itself. markOwned finds a matching list item, sets its status and rebinds it.
 */
package com.pelridor.erban.decoration.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.databinding.HeadWearShopItemBinding;
import com.pelridor.erban.bindadapter.BaseAdapter;
import com.pelridor.erban.bindadapter.BindingViewHolder;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.xchat_core.decoration.bean.HeadWearInfo;
import com.pelridor.xchat_core.noble.NobleUtil;

public class HeadWearShopAdapter extends BaseAdapter {

    private int selectedPosition = 0;

    public HeadWearShopAdapter(int layoutResId, int brId) {
        super(layoutResId, brId);
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    // Refreshes both the previously and the newly selected item
    public void setSelectedPosition(int pos) {
        // Notifies the old index before overwriting it so that row loses its highlight; moving
        // from 2 to 5 rebinds rows 2 and 5, and setting the same index rebinds it twice.
        notifyItemChanged(selectedPosition);
        this.selectedPosition = pos;
        notifyItemChanged(selectedPosition);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindHeadWear((BindingViewHolder) helper, (HeadWearInfo) item);
    }

    @Override
    protected void convert(BindingViewHolder helper, Object item) {
        bindHeadWear(helper, (HeadWearInfo) item);
    }

    protected void bindHeadWear(BindingViewHolder helper, HeadWearInfo item) {
        // Base binding runs first so the background and tag set below take precedence.
        super.convert(helper, item);
        helper.setBackgroundRes(R.id.ll_root, selectedPosition == helper.getAdapterPosition() ? R.drawable.bg_car_item_shop_select : R.drawable.bg_car_item_shop);
        HeadWearShopItemBinding binding = (HeadWearShopItemBinding) helper.getBinding();
        // The picture loads into the bound headwear image view each time the row binds.
        NobleUtil.loadHeadWear(item.getPic(), binding.ivHeadWear);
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

    public void markOwned(HeadWearInfo headWearInfo) {
        // Skips ids of zero or below and an empty list.
        if (headWearInfo.getHeadwearId() <= 0 || CollectionUtils.isEmpty(mData)) return;
        int position = mData.indexOf(headWearInfo);
        // indexOf relies on HeadWearInfo.equals; the list's own item gets status 1, not the
        // argument.
        if (-1 != position) {
            ((HeadWearInfo) mData.get(position)).setStatus(1);
            notifyItemChanged(position);
        }
    }
}
