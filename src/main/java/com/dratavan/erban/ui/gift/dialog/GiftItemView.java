package com.dratavan.erban.ui.gift.dialog;

import android.content.Context;
import android.databinding.ObservableBoolean;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_library.adapter.BaseListItem;

/**
 * A gift tile of the gift dialog's pages (list_item_dialog_gift, bound as item). fromKnap marks a
 * gift taken from the backpack.
 */
public class GiftItemView extends BaseListItem<GiftInfo> {

    public final ObservableBoolean selected;
    public final boolean fromKnap;

    public GiftItemView(Context context, GiftInfo info, boolean selected, boolean fromKnap) {
        super(info);
        this.selected = new ObservableBoolean(selected);
        this.fromKnap = fromKnap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_dialog_gift;
    }
}
