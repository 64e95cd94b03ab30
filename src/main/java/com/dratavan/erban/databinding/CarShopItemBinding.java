/*
 * Fills a shop item with a car's picture and name from the bound CarInfo, and exposes the mark
 * image, price text and item layout for the caller to set directly. setCarInfo sets bit 0x1 and
 * schedules a rebind, and invalidateAll sets 0x2. executeBindings reads and clears the flags under
 * the lock, then rewrites both views when either bit is set.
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
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;

/**
 * Binds a car of the shop: carInfo sets its picture and name; the adapter sets the price and the mark.
 */
public class CarShopItemBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The id-mapped views take slots 3 and 4, after the root (0) and the two tagged views the
        // layout binds (1 and 2).
        sViewsWithIds.put(R.id.iv_mark, 3);
        sViewsWithIds.put(R.id.tv_price, 4);
    }

    @NonNull
    public final ImageView ivMark;
    @NonNull
    public final LinearLayout layoutItem;
    @NonNull
    public final TextView tvPrice;
    /**
     * Private because executeBindings owns its content; a change made from outside would be
     * overwritten at the next rebind.
     */
    @NonNull
    private final ImageView ivCar;
    @NonNull
    private final TextView tvName;
    @Nullable
    private CarInfo carInfo;
    private long mDirtyFlags = -1L;

    public CarShopItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
        this.layoutItem = (LinearLayout) bindings[0];
        this.layoutItem.setTag(null);
        this.ivCar = (ImageView) bindings[1];
        this.ivCar.setTag(null);
        this.tvName = (TextView) bindings[2];
        this.tvName.setTag(null);
        this.ivMark = (ImageView) bindings[3];
        this.tvPrice = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the bit kept for a full rebind, distinct from carInfo's 0x1.
            mDirtyFlags = 0x2L;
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
        // Any other id returns false, which tells the caller this layout has no such variable.
        if (BR.carInfo == variableId) {
            setCarInfo((CarInfo) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setCarInfo(@Nullable CarInfo carInfo) {
        this.carInfo = carInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.carInfo);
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
        CarInfo carInfo = this.carInfo;
        // Mask 0x3 covers both bits. After the constructor the flags are 0x2, and after setCarInfo
        // alone they are 0x1; either case rewrites the picture and the name. A null carInfo passes
        // null to both.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewAdapter.setNomalUrl(this.ivCar, carInfo != null ? carInfo.getPic() : null);
            TextViewBindingAdapter.setText(this.tvName, carInfo != null ? carInfo.getName() : null);
        }
    }
}
