/*
 * Holds one MagicInfo for the list adapter, plus a selected flag that the tile's layout can
 * observe.
 */
package com.dratavan.erban.ui.gift.dialog;

import android.content.Context;
import android.databinding.ObservableBoolean;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_library.adapter.BaseListItem;

/**
 * A magic tile of the gift dialog's magic tab (list_item_dialog_magic, bound as item).
 */
public class MagicItemView extends BaseListItem<MagicInfo> {

    /**
     * Observable so that flipping it later redraws a bound tile; the constructor value is only
     * where it starts.
     */
    public final ObservableBoolean selected;

    public MagicItemView(Context context, MagicInfo info, boolean selected) {
        super(info);
        this.selected = new ObservableBoolean(selected);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_dialog_magic;
    }
}
