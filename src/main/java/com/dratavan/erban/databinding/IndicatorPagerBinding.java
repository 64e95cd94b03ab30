/*
 * Binds a title bar, a magic indicator and a view pager that sit as separate top-level views of
 * one layout, with no variables or bound values. The constructor receives all top-level views,
 * lets mapBindings find the three by their binding tags, and attaches the binding to every root.
 * invalidateAll, hasPendingBindings and executeBindings only set, test and clear the dirty bit.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;

public class IndicatorPagerBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final ViewPager viewPager;
    private long dirtyFlags = -1L;

    public IndicatorPagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The first top-level view acts as the root passed to the base class.
        super(bindingComponent, roots[0], 0);
        // With no id table, each of the three views is found only by its tag, which fixes its
        // slot: title bar 0, indicator 1, pager 2.
        final Object[] bindings = mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds);
        this.magicIndicator = (MagicIndicator) bindings[1];
        this.magicIndicator.setTag(null);
        this.titleBar = (TitleBar) bindings[0];
        this.titleBar.setTag(null);
        this.viewPager = (ViewPager) bindings[2];
        this.viewPager.setTag(null);
        // Tags every root, not just the first, so the binding can be found from any of them.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        // A null table means no view is located by id alone; all three come from binding tags.
        sViewsWithIds = null;
    }
}
