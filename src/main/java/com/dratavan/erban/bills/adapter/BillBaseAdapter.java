/*
 * Base for the bill list adapters: each row is a BillItemEntity whose item type picks its layout
 * and binding. The constructor registers type 1 as a date header row. Each subclass registers its
 * own type 2 layout and fills it in bindDetail, which bindItem calls for type 2 rows.
 */
package com.dratavan.erban.bills.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import java.util.List;

/**
 * Item type 1 is the date header, item type 2 is the bill detail bound by subclasses.
 */
public abstract class BillBaseAdapter extends BaseMultiItemQuickAdapter<BillItemEntity, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, BillItemEntity item) {
        bindItem(helper, item);
    }

    public BillBaseAdapter(List<BillItemEntity> data) {
        super(data);
        addItemType(1, R.layout.list_income_gift_title);
    }

    /**
     * A null entity is skipped, and a type other than 1 or 2 matches no case, so that row is left
     * unbound.
     */
    protected void bindItem(BaseViewHolder holder, BillItemEntity entity) {
        if (entity == null) {
            return;
        }

        switch (entity.getItemType()) {
            case 1:
                // time must be a numeric string, since Long.parseLong throws NumberFormatException
                // on null or non-digits; the parsed long goes to TimeUtils with the yyyy-MM-dd
                // pattern.
                holder.setText(R.id.tv_date, TimeUtils.format(Long.parseLong(entity.time), "yyyy-MM-dd"));
                break;
            case 2:
                bindDetail(holder, entity);
                break;
        }
    }

    public abstract void bindDetail(BaseViewHolder holder, BillItemEntity entity) ;
}
