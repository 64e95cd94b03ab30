/*
 * Sets only the name text of a garage row from the bound CarInfo. The car image, mark, status,
 * price, buy and used views are public fields, found by id, that callers fill themselves.
 * setCarInfo sets dirty bit 0x1 and schedules a rebind, and invalidateAll sets 0x2.
 * executeBindings clears the flags under the lock and rewrites the name when either bit is set.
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
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;

/**
 * Binds a car of the garage: carInfo sets its name; the adapter sets the picture, status, price, mark and the
 * buy and use buttons.
 */
public class ItemCarGarageNormalBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Six views are looked up by id into slots 2 to 7. Slot 0 is the root layout and slot 1
        // the tagged name text, which gives the 8 slots passed to mapBindings.
        sViewsWithIds.put(R.id.iv_car, 2);
        sViewsWithIds.put(R.id.iv_mark, 3);
        sViewsWithIds.put(R.id.tv_status, 4);
        sViewsWithIds.put(R.id.tv_price, 5);
        sViewsWithIds.put(R.id.tv_buy, 6);
        sViewsWithIds.put(R.id.tv_used, 7);
    }

    @NonNull
    public final ImageView ivCar;
    @NonNull
    public final ImageView ivMark;
    @NonNull
    public final TextView tvBuy;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final TextView tvUsed;
    /**
     * The root layout is kept private. The name view beside it is private because executeBindings
     * writes it.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView tvName;
    @Nullable
    private CarInfo carInfo;
    /**
     * Starts with every bit set and is narrowed to 0x2 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemCarGarageNormalBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, null, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvName = (TextView) bindings[1];
        this.tvName.setTag(null);
        this.ivCar = (ImageView) bindings[2];
        this.ivMark = (ImageView) bindings[3];
        this.tvStatus = (TextView) bindings[4];
        this.tvPrice = (TextView) bindings[5];
        this.tvBuy = (TextView) bindings[6];
        this.tvUsed = (TextView) bindings[7];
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
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids other than carInfo return false.
        if (BR.carInfo == variableId) {
            setCarInfo((CarInfo) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Stores the car before raising the bit, so the rebind that follows reads the new value.
     */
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
        // Flags 0x1 (a new carInfo) and 0x2 (a full rebind) each pass the mask 0x3. A null carInfo
        // passes null as the name.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvName, carInfo != null ? carInfo.getName() : null);
        }
    }
}
