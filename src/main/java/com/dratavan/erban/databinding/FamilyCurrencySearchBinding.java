/*
 * Binds a search screen with back, clear and search-button views, an input field, an icon, a
 * refresh container and a list, and hands one click listener to the three buttons. The constructor
 * fills eight slots from the view tree, clears the tags on the tagged views and calls
 * invalidateAll. Each setClickListener call sets bit 0x1, notifies observers of id 2 and schedules
 * a rebind. executeBindings then takes and resets the flags under the object lock and applies the
 * listener when bit 0x1 or 0x2 is set. Both setters and the pass touch mDirtyFlags only while
 * holding this lock.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dratavan.erban.R;

public class FamilyCurrencySearchBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 4 to 7 come from these ids. Slots 1 to 3 are the tagged buttons and slot 0 is the
     * root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.search_icon, 4);
        sViewsWithIds.put(R.id.search_edit, 5);
        sViewsWithIds.put(R.id.swipe_refresh, 6);
        sViewsWithIds.put(R.id.rv_family_currency, 7);
    }

    // views
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivClear;
    @NonNull
    public final RecyclerView rvFamilyCurrency;
    @NonNull
    public final EditText searchEdit;
    @NonNull
    public final ImageView searchIcon;
    @NonNull
    public final SmartRefreshLayout swipeRefresh;
    @NonNull
    public final TextView tvSearch;
    // variables
    @Nullable
    private View.OnClickListener clickListener;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * All bits start set, so the binding is pending before invalidateAll sets the value to 0x2.
     */
    private long mDirtyFlags = -1L;

    public FamilyCurrencySearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: indices 0 to 3 found by tag and 4 to 7 found by id.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivBack = (ImageView) bindings[1];
        // Clearing the binding tag leaves the view's tag free once mapBindings has located the
        // view.
        this.ivBack.setTag(null);
        this.ivClear = (ImageView) bindings[2];
        this.ivClear.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvFamilyCurrency = (RecyclerView) bindings[7];
        this.searchEdit = (EditText) bindings[5];
        this.searchIcon = (ImageView) bindings[4];
        this.swipeRefresh = (SmartRefreshLayout) bindings[6];
        this.tvSearch = (TextView) bindings[3];
        this.tvSearch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 forces a full pass. Because executeBindings masks with 0x3, the listener is
            // applied even if it was never set.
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
        boolean variableSet = true;
        // 2 is the id of the click listener variable
        if (2 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized (this) {
            // 0x1 records that the listener changed. The OR keeps a pending 0x2 from an earlier
            // invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking the flags and resetting them in one locked step means a concurrent setter
            // leaves a new bit and a new rebind request instead of being swallowed.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final android.view.View.OnClickListener clickListener = this.clickListener;
        // For example, with flags 0x1 after setClickListener, 0x1 & 0x3 = 1, so all three views
        // receive the new listener. With flags 0, nothing is reassigned.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ivBack.setOnClickListener(clickListener);
            this.ivClear.setOnClickListener(clickListener);
            this.tvSearch.setOnClickListener(clickListener);
        }
    }
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
