/*
 * Holds the back button, tab indicator, pager and car preview stub of the decoration screen for
 * the screen to use directly. No variable is bound, so the binding keeps one dirty flag that
 * invalidateAll sets and executeBindings clears. The car preview stays an uninflated ViewStub
 * behind a ViewStubProxy until the screen inflates it.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;

/**
 * Binds the my-decoration screen: the back button, the tab indicator, the pager and the stub of the car
 * preview.
 */
public class ActivityMyDecorationBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The four views take slots 1 to 4 of the array that mapBindings fills, slot 0 being the
        // root; the casts in the constructor must match these slots.
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.magic_indicator, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
        sViewsWithIds.put(R.id.car_stub, 4);
    }

    @NonNull
    public final ViewStubProxy carStub;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ViewPager viewPager;
    private long mDirtyFlags = -1L;

    public ActivityMyDecorationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.ivBack = (ImageView) bindings[1];
        this.magicIndicator = (MagicIndicator) bindings[2];
        this.viewPager = (ViewPager) bindings[3];
        // The proxy tracks the stub and, once the stub is inflated, the layout that replaces it.
        this.carStub = new ViewStubProxy((ViewStub) bindings[4]);
        // Passes this binding's component on to the binding of the stub's layout when that layout
        // is inflated.
        this.carStub.setContainingBinding(this);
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
        // Every variable id is reported as handled, but nothing is stored.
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
