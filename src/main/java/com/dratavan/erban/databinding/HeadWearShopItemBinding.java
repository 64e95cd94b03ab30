/*
 * Sets the name text from the bound HeadWearInfo and exposes the headwear image, mark image, price
 * text and item layout as public fields for callers to fill. setHeadWearInfo sets dirty bit 0x1
 * and schedules a rebind, and invalidateAll sets 0x2. executeBindings clears the flags under the
 * lock and rewrites the name when either bit is set; nothing else is bound here.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;

/**
 * Binds a headwear of the shop: headWearInfo sets its name; the adapter loads the picture and sets the price
 * and the mark.
 */
public class HeadWearShopItemBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Three views are looked up by id into slots 2 to 4. Slot 0 is the root and slot 1 the
        // tagged name text.
        sViewsWithIds.put(R.id.iv_head_wear, 2);
        sViewsWithIds.put(R.id.iv_mark, 3);
        sViewsWithIds.put(R.id.tv_price, 4);
    }

    @NonNull
    public final ImageView ivHeadWear;
    @NonNull
    public final ImageView ivMark;
    @NonNull
    public final LinearLayout layoutItem;
    @NonNull
    public final TextView tvPrice;
    /**
     * The name view is private because executeBindings writes it; this binding never touches the
     * public views.
     */
    @NonNull
    private final TextView tvName;
    @Nullable
    private HeadWearInfo headWearInfo;
    private long mDirtyFlags = -1L;

    public HeadWearShopItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
        this.layoutItem = (LinearLayout) bindings[0];
        this.layoutItem.setTag(null);
        this.tvName = (TextView) bindings[1];
        this.tvName.setTag(null);
        this.ivHeadWear = (ImageView) bindings[2];
        this.ivMark = (ImageView) bindings[3];
        this.tvPrice = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Any set bit counts as pending work, including a variable set before the
                // scheduled rebind has run.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids other than headWearInfo return false, so the caller knows the variable does not
        // exist here.
        if (BR.headWearInfo == variableId) {
            setHeadWearInfo((HeadWearInfo) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setHeadWearInfo(@Nullable HeadWearInfo headWearInfo) {
        this.headWearInfo = headWearInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.headWearInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HeadWearInfo headWearInfo = this.headWearInfo;
        // A null headWearInfo passes null as the name text, as on the first rebind after the
        // constructor (flags 0x2).
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvName, headWearInfo != null ? headWearInfo.getHeadwearName() : null);
        }
    }
}
