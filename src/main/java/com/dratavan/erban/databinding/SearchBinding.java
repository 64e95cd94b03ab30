/*
 * Holds the views of a search screen (a back button, a search field, clear and submit controls and
 * a result list) and binds no data. The constructor fills seven slots, with the root at 0 and six
 * views found by ID at 1 to 6. It tags the root and runs invalidateAll, and executeBindings then
 * only clears the flag. The public fields give callers direct access to each view.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;

public class SearchBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivClearText;
    @NonNull
    public final RecyclerView recyclerView;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP;
    @NonNull
    public final EditText searchEdit;
    @NonNull
    public final ImageView searchIcon;
    @NonNull
    public final TextView tvSearch;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        INCLUDED_LAYOUTS = null;
        VIEW_ID_MAP = new SparseIntArray();
        // Each ID names the slot its view takes in the bindings array built in the constructor.
        // The count 7 passed to mapBindings covers the highest slot, 6, plus one.
        VIEW_ID_MAP.put(R.id.iv_back, 1);
        VIEW_ID_MAP.put(R.id.search_icon, 2);
        VIEW_ID_MAP.put(R.id.search_edit, 3);
        VIEW_ID_MAP.put(R.id.iv_clear_text, 4);
        VIEW_ID_MAP.put(R.id.tv_search, 5);
        VIEW_ID_MAP.put(R.id.recycler_view, 6);
    }

    private long mDirtyFlags = -1L;

    public SearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 7, INCLUDED_LAYOUTS, VIEW_ID_MAP);
        this.ivBack = (ImageView) bindings[1];
        this.ivClearText = (ImageView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[6];
        this.searchEdit = (EditText) bindings[3];
        this.searchIcon = (ImageView) bindings[2];
        this.tvSearch = (TextView) bindings[5];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single refresh bit 0x1 keeps hasPendingBindings true until the scheduled pass
            // zeroes the mask.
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
        boolean variableSet = true;
        // Any variable id is reported as set although nothing is stored, since this class keeps no
        // variables.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // With no expressions, clearing the mask is all the pass does.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
