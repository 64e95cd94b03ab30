/*
 * Gives callers typed access to a count text, a RecyclerView and an empty view inside a
 * LinearLayout root, all found by view id. No data is bound, so rebinding only clears the dirty
 * flag.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * Binds a wall of the user gift tab: the count text, the list and the empty view.
 */
public class LayoutUserMagicWallBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The ids map to slots 1 to 3. Slot 0 is the root, which makes the 4 slots passed to
        // mapBindings.
        sViewsWithIds.put(R.id.tv_number, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.empty_view, 3);
    }

    @NonNull
    public final LinearLayout container;
    /**
     * Typed as a plain View, so any view type can serve as the empty view in the layout.
     */
    @NonNull
    public final View emptyView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvNumber;
    private long mDirtyFlags = -1L;

    public LayoutUserMagicWallBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        this.container = (LinearLayout) bindings[0];
        // Only the root's binding tag is cleared; the tags of the id-mapped views are not touched.
        this.container.setTag(null);
        this.tvNumber = (TextView) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        this.emptyView = (View) bindings[3];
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
        // Every id is answered true, though no variable exists.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change reaches this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
