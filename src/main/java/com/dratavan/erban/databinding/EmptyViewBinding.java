/*
 * Gives typed access to the views of an empty-state layout: an image, a tip text and an option
 * text inside a relative layout root. The constructor finds them through mapBindings using the ids
 * in sViewsWithIds, stores the binding on the root and sets the dirty flag. Because nothing is
 * bound, the other methods only raise, check and clear that flag.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class EmptyViewBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_empty_img, 1);
        sViewsWithIds.put(R.id.tv_tips_empty, 2);
        sViewsWithIds.put(R.id.tv_empty_option, 3);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.ImageView ivEmptyImg;
    @NonNull
    public final android.widget.TextView tvEmptyOption;
    @NonNull
    public final android.widget.TextView tvTipsEmpty;

    private long mDirtyFlags = -1L;

    public EmptyViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 4 must be larger than the highest slot in sViewsWithIds (3), because slot 0
        // holds the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Removes the tag the library used to find the root, which leaves the tag for setRootTag
        // to store this binding in.
        this.rootLayout.setTag(null);
        this.ivEmptyImg = (android.widget.ImageView) bindings[1];
        this.tvEmptyOption = (android.widget.TextView) bindings[3];
        this.tvTipsEmpty = (android.widget.TextView) bindings[2];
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
        synchronized(this) {
            // Reads and resets the flag inside the same lock that invalidateAll uses, so a flag
            // set from another thread is never lost between the two steps.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
