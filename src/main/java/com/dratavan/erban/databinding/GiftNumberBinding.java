/*
 * Holds typed references to the views of a gift-count layout so callers can reach them without
 * lookups, and binds no data. The constructor has mapBindings fill a five-slot array and casts
 * each slot into a field. Slot 0 is the tagged root and slots 1 to 4 are the views found through
 * sViewsWithIds. The dirty-flag methods only record and clear a single full-refresh bit, and
 * executeBindings changes no view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;

public class GiftNumberBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot number here must match the index the constructor reads back. Changing one
        // without the other puts the wrong view into a field, or throws a ClassCastException when
        // the types differ.
        sViewsWithIds.put(R.id.gift_number_text, 1);
        sViewsWithIds.put(R.id.gift_number, 2);
        sViewsWithIds.put(R.id.gift_empty, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    /**
     * Starts as -1, with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final RelativeLayout giftEmpty;
    @NonNull
    public final TextView giftNumber;
    @NonNull
    public final TextView giftNumberText;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;

    public GiftNumberBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.giftEmpty = (RelativeLayout) bindings[3];
        this.giftNumber = (TextView) bindings[2];
        this.giftNumberText = (TextView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // rootLayout is the only view located by its binding tag rather than by id, so it is the
        // only one whose tag is cleared for other code to use.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[4];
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot and clears the flags under the lock, so a later hasPendingBindings
        // reports false. With no expressions there is nothing more to apply.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
