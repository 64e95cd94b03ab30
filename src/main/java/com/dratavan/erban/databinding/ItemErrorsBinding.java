/*
 * Binds a card that holds an error list container and a SuperTextView, and passes one click
 * listener variable on to the text view. Setting the listener raises dirty bit 0x1 and asks for a
 * rebind. Later, executeBindings takes and clears the dirty bits under the object lock. It applies
 * the listener only when the listener bit or the full-refresh bit 0x2 is set.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;

public class ItemErrorsBinding extends ViewDataBinding {
    @Nullable
    
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // The container has no binding expression, so its layout id is mapped here to slot 2 of
        // the bindings array, letting mapBindings find it by id.
        viewIds.put(R.id.ll_errs, 2);
    }
    // views
    @NonNull
    private final CardView mboundView0;
    @NonNull
    public final LinearLayout llErrors;
    @NonNull
    public final SuperTextView stvErrors;
    // variables
    @Nullable
    private android.view.View.OnClickListener mClickListener;

    public ItemErrorsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the inflated tree into three slots: 0 is the card root, 1 the text view, 2 the
        // container found through viewIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIds);
        this.llErrors = (LinearLayout) bindings[2];
        this.mboundView0 = (CardView) bindings[0];
        // Only the views reached through binding tags have their tag cleared; the container was
        // matched by id and keeps its tag.
        this.mboundView0.setTag(null);
        this.stvErrors = (SuperTextView) bindings[1];
        this.stvErrors.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the all-ones starting value of mDirtyFlags
                // with bit 0x2 alone, which is enough because the only test in executeBindings
                // masks 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the click listener; any other id returns false so the caller knows this layout
        // does not declare it.
        if (2 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 2 are told first; the view itself is only updated when the
        // requested rebind runs executeBindings.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passed 0 observable fields to the base class, so there is never a field
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means bits set by a setter running meanwhile are
            // not lost but trigger the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener clickListener = mClickListener;
        // Mask 0x3 covers both the listener bit and the full-refresh bit; with neither set the
        // view is left alone, and a null listener is applied as is.
        if ((dirtyFlags & 0x3L) != 0) {
            this.stvErrors.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
