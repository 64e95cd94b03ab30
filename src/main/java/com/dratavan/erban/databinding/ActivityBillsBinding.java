/*
 * Holds the title bar of the bill screens and nothing else bindable, so a rebind only clears the
 * dirty flag. The flag starts at -1, and invalidateAll sets it to 0x1, so hasPendingBindings
 * reports true until executeBindings has run once.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

/**
 * Binds the bill list screens (charge, chat and red packet bills): the title bar is found by id.
 */
public class ActivityBillsBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_bar, 1);
    }

    @NonNull
    public final TitleBar titleBar;
    private long mDirtyFlags = -1L;

    public ActivityBillsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at 0, and the title bar, found by id, at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.titleBar = (TitleBar) bindings[1];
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as handled without storing anything; no field of this class
        // depends on a variable.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag under the lock is the whole rebind, since no view takes a bound value.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
