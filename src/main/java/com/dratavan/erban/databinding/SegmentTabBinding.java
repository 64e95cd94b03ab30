/*
 * Exposes the segment tab layout and the pager for setup in code, and binds one variable, the
 * click listener, onto the close button. setClickListener stores the listener, sets dirty bit 0x1
 * and requests a rebind. executeBindings then reads and clears the flags under the lock and, if
 * bit 0x1 or the full-refresh bit 0x2 is set, installs the listener. A null listener is passed
 * straight to setOnClickListener.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;
import com.flyco.tablayout.SegmentTabLayout;

/**
 * Binds the prize record screen: the segment tabs and the pager; the close button takes the click listener.
 */
public class SegmentTabBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the tab layout and the pager are found by id; the close button at slot 1 is found
        // through its binding tag, which the constructor clears.
        sViewsWithIds.put(R.id.segment_tab, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
    }

    @NonNull
    public final SegmentTabLayout segmentTab;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    private final ImageButton ibClose;
    @Nullable
    private View.OnClickListener clickListener;
    private long mDirtyFlags = -1L;

    public SegmentTabBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.ibClose = (ImageButton) bindings[1];
        this.ibClose.setTag(null);
        this.segmentTab = (SegmentTabLayout) bindings[2];
        this.viewPager = (ViewPager) bindings[3];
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
        // BR.click is the only id handled; any other id returns false and changes nothing.
        if (BR.click == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // Mask 0x3 joins both bits. After construction the flags are 0x2, so the first pass
        // installs whatever listener is stored, or null if none is.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ibClose.setOnClickListener(clickListener);
        }
    }
}
