/*
 * Binds shop headwear into grid cells, loading each image through NobleUtil and setting the badge
 * and price from the label type, with no try button. The highlighted cell is kept in
 * selectedPosition. setSelectedPosition redraws both the previously selected row and the newly
 * selected one, so the highlight moves in one call. markPurchased finds an item in the backing
 * list, sets its status to 1 and refreshes that row.
 */
package com.dratavan.erban.decoration.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.HeadWearShopItemBinding;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.utils.TextUtils;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

/**
 * Shop grid of headwear.
 */
public class HeadWearShopAdapter extends BaseAdapter<HeadWearInfo> {

    /**
     * Adapter position of the highlighted cell; it is 0 until set.
     */
    private int selectedPosition;

    @Override
    protected void convert(BindingViewHolder helper, HeadWearInfo item) {
        convertHeadWear(helper, item);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The old row is refreshed before the field changes, because afterwards its index is gone. For
     * example, moving from 2 to 5 redraws row 2 without the highlight, then row 5 with it. Passing
     * the current value redraws the same row twice.
     */
    public void setSelectedPosition(int selectedPosition) {
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = selectedPosition;
        notifyItemChanged(this.selectedPosition);
    }

    public HeadWearShopAdapter(int layoutResId, int viewType) {
        super(layoutResId, viewType);
    }

    protected void convertHeadWear(BindingViewHolder helper, HeadWearInfo item) {
        super.convert(helper, item);
        HeadWearShopItemBinding binding = (HeadWearShopItemBinding) helper.getBinding();
        // Compares against the holder's current adapter position, so a redraw triggered by
        // setSelectedPosition picks up the new highlight.
        binding.layoutItem.setSelected(selectedPosition == helper.getAdapterPosition());
        //加载头饰
        NobleUtil.loadHeadWear(item.getPic(), binding.ivHeadWear);
        // Normal, new and discount items show the price with the coin unit in a second colour.
        // Limit and exclusive items get a badge and the not-for-sale text. Unknown label types are
        // left untouched.
        if (item.getLabelType() == HeadWearInfo.LABEL_TYPE_NORMAL) {
            binding.ivMark.setVisibility(View.GONE);
            binding.tvPrice.setText(TextUtils.textTwoColors(String.valueOf(item.getPrice()), "金币", ContextCompat.getColor(mContext, R.color.color_FF894F), ContextCompat.getColor(mContext, R.color.color_999999)));
        } else if (HeadWearInfo.LABEL_TYPE_NEW == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_new);
            binding.tvPrice.setText(TextUtils.textTwoColors(String.valueOf(item.getPrice()), "金币", ContextCompat.getColor(mContext, R.color.color_FF894F), ContextCompat.getColor(mContext, R.color.color_999999)));
        } else if (HeadWearInfo.LABEL_TYPE_DISCOUNT == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_discount);
            binding.tvPrice.setText(TextUtils.textTwoColors(String.valueOf(item.getPrice()), "金币", ContextCompat.getColor(mContext, R.color.color_FF894F), ContextCompat.getColor(mContext, R.color.color_999999)));
        } else if (HeadWearInfo.LABEL_TYPE_LIMIT == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_limit);
            binding.tvPrice.setText("暂不出售");
        } else if (HeadWearInfo.LABEL_TYPE_EXCLUSIVE == item.getLabelType()) {
            binding.ivMark.setVisibility(View.VISIBLE);
            binding.ivMark.setImageResource(R.drawable.ic_mark_exclusive);
            binding.tvPrice.setText("暂不出售");
        }
    }

    public void markPurchased(HeadWearInfo headWearInfo) {
        // Items with an id of zero or below, or an empty list, are skipped. The match uses
        // indexOf, so equality as HeadWearInfo defines it decides which row is found, and a miss
        // changes nothing.
        if (headWearInfo.getHeadwearId() > 0) {
            if (!CollectionUtils.isEmpty(mData)) {
                int pos = mData.indexOf(headWearInfo);
                if (pos != -1) {
                    mData.get(pos).setStatus(1);
                    notifyItemChanged(pos);
                }
            }
        }
    }

}
