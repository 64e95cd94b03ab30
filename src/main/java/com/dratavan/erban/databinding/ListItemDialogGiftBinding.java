/*
 * Shows a gift cell's icon, name and price from item.info, and marks the root selected while
 * item.selected is true. The selected flag is an ObservableBoolean registered as observed field 0,
 * so flipping it sets dirty bit 0x1 through onFieldChange without a new item; setItem sets 0x2 and
 * invalidateAll sets 0x4. executeBindings clears the flags under the lock, then re-registers and
 * applies the selection on any bit. It reloads the icon, name and price only when the item or
 * everything changed.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.BR;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.ui.gift.dialog.GiftItemView;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;

/**
 * Binds a gift of the gift dialog pages: item.info sets the icon, name and price, and the observed item.selected
 * marks the cell selected (observed field 0).
 */
public class ListItemDialogGiftBinding extends ViewDataBinding {
    @NonNull
    private final ImageView ivIcon;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView tvName;
    @NonNull
    private final TextView tvPrice;
    @Nullable
    private GiftItemView item;
    private long mDirtyFlags = -1L;

    public ListItemDialogGiftBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 declares one observed field slot, which the selected flag uses.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, null, null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivIcon = (ImageView) bindings[1];
        this.ivIcon.setTag(null);
        this.tvName = (TextView) bindings[2];
        this.tvName.setTag(null);
        this.tvPrice = (TextView) bindings[3];
        this.tvPrice.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.item == variableId) {
            setItem((GiftItemView) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setItem(@Nullable GiftItemView item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Changes of the observed ObservableBoolean arrive as BR._all; any other field id is
        // ignored.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            // localFieldId 0 becomes bit 0x1, the selection bit that executeBindings checks.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GiftItemView item = this.item;
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableBoolean selected = item != null ? item.selected : null;
            // Moves the listener in slot 0 to the current item's flag, so changes on a replaced
            // item's flag no longer mark this binding dirty. A null item leaves nothing observed.
            updateRegistration(0, selected);
            this.rootLayout.setSelected(selected != null && selected.get());
        }
        // 0x6 leaves out the selection bit: flipping selected alone (flags 0x1) repaints the
        // selected state but does not reload the icon or the texts.
        if ((dirtyFlags & 0x6L) != 0) {
            GiftInfo info = item != null ? item.info : null;
            ViewAdapter.setNomalUrl(this.ivIcon, info != null ? info.getGiftUrl() : null);
            TextViewBindingAdapter.setText(this.tvName, info != null ? info.getGiftName() : null);
            // String.valueOf turns the price number into text before it is set.
            TextViewBindingAdapter.setText(this.tvPrice, info != null ? String.valueOf(info.getGoldPrice()) : null);
        }
    }
}
