/*
 * Gives typed access to the views of a car list layout (two text labels, a recycler view and a
 * send label), each found once in the inflated view tree. The constructor asks mapBindings to fill
 * an array using the slots in sViewsWithIds, casts each slot into a final field, tags the root
 * with this binding and marks it dirty. No data variable is bound, so invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear the one dirty flag.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class CarInfoBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root,
        // so these slots start at 1, and the array size of 5 passed below is the highest slot plus
        // one.
        sViewsWithIds.put(R.id.car_text, 1);
        sViewsWithIds.put(R.id.car_number, 2);
        sViewsWithIds.put(R.id.car_recycler_view, 3);
        sViewsWithIds.put(R.id.tv_send_car, 4);
    }
    // views
    @NonNull
    public final android.widget.TextView carNumber;
    @NonNull
    public final android.support.v7.widget.RecyclerView carRecyclerView;
    @NonNull
    public final android.widget.TextView carText;
    @NonNull
    public final android.widget.TextView tvSendCar;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first
     * executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public CarInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.carNumber = (android.widget.TextView) bindings[2];
        this.carRecyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        this.carText = (android.widget.TextView) bindings[1];
        this.tvSendCar = (android.widget.TextView) bindings[4];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
