/*
 * Binds a layout with a title bar, an indicator and a view pager under a ConstraintLayout root,
 * and exposes the three child views as fields. A click listener can be passed through setVariable.
 * executeBindings only consumes the dirty flags, so no view in the layout is updated from a bound
 * variable.
 */
package com.dratavan.erban.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class IndicatorViewPagerBinding2 extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;

    static {
        // The three child views occupy slots 1 to 3 and are found by id. Slot 0 is the root, found
        // by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.view_indicator, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
    }

    @NonNull
    public final com.dratavan.erban.base.TitleBar titleBar;
    @Nullable
    private android.view.View.OnClickListener mClickListener;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    @NonNull
    public final com.dratavan.erban.ui.widget.magicindicator.MagicIndicator viewIndicator;
    /**
     * 0x2 is the full-rebind bit set by invalidateAll. The starting value -1 keeps bindings
     * pending until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final android.support.v4.view.ViewPager viewPager;

    public IndicatorViewPagerBinding2(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleBar = (com.dratavan.erban.base.TitleBar) bindings[1];
        this.viewIndicator = (com.dratavan.erban.ui.widget.magicindicator.MagicIndicator) bindings[2];
        this.viewPager = (android.support.v4.view.ViewPager) bindings[3];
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
        boolean variableSet = true;
        // Only id 2 is known here; any other id returns false.
        if (2 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        // Stores the listener without setting a dirty bit, notifying, or requesting a rebind.
        this.mClickListener = ClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags is the whole bind pass. Afterwards hasPendingBindings returns false
        // until invalidateAll runs again.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
