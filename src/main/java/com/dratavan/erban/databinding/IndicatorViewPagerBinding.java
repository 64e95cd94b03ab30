/*
 * Holds the views of a layout with a title bar, an indicator strip and a pager, and binds no data.
 * The constructor maps the root plus three views found by ID into four slots, tags the root with
 * this binding and schedules one rebind. executeBindings only clears the dirty flag, because no
 * expression touches a view. Callers reach the views through the public fields.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;

public class IndicatorViewPagerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    @NonNull
    public final MagicIndicator viewIndicator;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar titleBar;

    static {
        INCLUDED_LAYOUTS = null;
        VIEW_ID_MAP = new SparseIntArray();
        // Each ID maps to its slot in the bindings array, and slot 0 is the root.
        VIEW_ID_MAP.put(R.id.title_bar, 1);
        VIEW_ID_MAP.put(R.id.view_indicator, 2);
        VIEW_ID_MAP.put(R.id.viewpager, 3);
    }

    private long mDirtyFlags = -1L;

    public IndicatorViewPagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 4, INCLUDED_LAYOUTS, VIEW_ID_MAP);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleBar = (TitleBar) bindings[1];
        this.viewIndicator = (MagicIndicator) bindings[2];
        this.viewPager = (ViewPager) bindings[3];
        setRootTag(view);
        // invalidateAll sets the single refresh bit 0x1, so hasPendingBindings returns true until
        // the scheduled pass clears it.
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
        // Returns true for any id while storing nothing, since no field of this class depends on a
        // variable.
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
            // Reading and zeroing the mask under the lock is the whole pass; hasPendingBindings
            // reports false afterward.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
