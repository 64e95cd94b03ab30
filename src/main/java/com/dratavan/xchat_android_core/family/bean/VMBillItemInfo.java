package com.dratavan.xchat_android_core.family.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of a family money list: 1 a day header (BillDateDivInfo), 2 a record, 3 the empty row.
 */
public class VMBillItemInfo implements MultiItemEntity {
    private final int itemType;
    private Object data;

    public VMBillItemInfo(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
