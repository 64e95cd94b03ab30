/*
 * Gives typed access to a title bar's back button and right option image inside a relative layout
 * root, each found once in the constructor. No data is bound, so the binding only keeps a dirty
 * flag that invalidateAll sets, hasPendingBindings tests and executeBindings clears.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class TitleBarBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // R.id.back_btn goes to slot 1 and R.id.iv_option_right to slot 2. With the root at slot
        // 0, mapBindings needs an array of 3.
        sViewsWithIds.put(R.id.back_btn, 1);
        sViewsWithIds.put(R.id.iv_option_right, 2);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivBackBtn;
    @NonNull
    public final android.widget.ImageView ivOptionRight;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public TitleBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ivBackBtn = (android.widget.ImageView) bindings[1];
        this.ivOptionRight = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and asks requestRebind to run executeBindings later, which then
        // resets the flag to 0.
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
        // No variable is declared here, so neither the id nor the value is stored.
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
