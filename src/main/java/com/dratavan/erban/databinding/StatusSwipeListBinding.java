/*
 * Finds the swipe refresh layout and the recycler view by id and exposes both for the owning
 * screen to wire up in code. No variables are bound: invalidateAll sets one dirty bit and requests
 * a rebind, and executeBindings just clears it.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

/**
 * Binds the withdraw bill list: the refresh layout and its recycler view.
 */
public class StatusSwipeListBinding extends ViewDataBinding {
    /**
     * Slot 1 is the refresh layout and slot 2 the recycler view; slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.swipe_refresh_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    private long mDirtyFlags = -1L;

    public StatusSwipeListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots are filled; only the root carries a binding tag, so only its tag is cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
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
        // Returns true for every id without storing the value, so no variable can be bound here.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
