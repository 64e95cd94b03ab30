/*
 * Sets one click listener on both SuperTextView buttons of a card that also holds a hint and a
 * content text. setClickListener sets dirty bit 0x1 and asks for a rebind. executeBindings
 * snapshots and clears the bits under the lock. If the listener bit or the full-refresh bit 0x2 is
 * set, it gives both buttons the same listener, so a listener that must tell them apart has to
 * check the clicked view.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;

public class ItemTextActionBinding extends ViewDataBinding {
    @Nullable
    
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // The hint and content texts carry no binding tag, so they are found by id into slots 3
        // and 4.
        viewIds.put(R.id.tv_hint, 3);
        viewIds.put(R.id.tv_content, 4);
    }
    // views
    @NonNull
    private final CardView mboundView0;
    @NonNull
    public final SuperTextView btnPrimary;
    @NonNull
    public final SuperTextView btnSecondary;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvHint;
    // variables
    @Nullable
    private android.view.View.OnClickListener mClickListener;

    public ItemTextActionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots: 0 the card, 1 btnSecondary, 2 btnPrimary, 3 tvHint, 4 tvContent; primary and
        // secondary sit in reverse slot order.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIds);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.btnPrimary = (SuperTextView) bindings[2];
        this.btnPrimary.setTag(null);
        this.btnSecondary = (SuperTextView) bindings[1];
        this.btnSecondary.setTag(null);
        this.tvContent = (TextView) bindings[4];
        // tvContent and tvHint were matched by id, so their tags are left as they are.
        this.tvHint = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing the all-ones starting value with 0x2 still hits the 0x3 mask, so the
                // first pass sets the listener on both buttons even while it is null.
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
        // Id 2 is the only variable this layout accepts; any other id returns false.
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
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passed 0 observable fields, so no field change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets a concurrent setClickListener set bit 0x1 again for a
            // later pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener clickListener = mClickListener;
        // Both buttons get the same listener in the same pass; passing null removes it from both.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnPrimary.setOnClickListener(clickListener);
            this.btnSecondary.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
