/*
 * Finds the rule image by id and exposes it for code to fill, and binds one click listener onto
 * the close button. setClickListener stores the listener, sets dirty bit 0x1 and requests a
 * rebind; invalidateAll sets bit 0x2. executeBindings takes and clears the flags under the lock
 * and, when either bit is set, installs the listener, even a null one.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;

/**
 * Binds the treasure box help: the rule image, and the close button, which takes the click listener.
 */
public class TitleItemBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.content_image, 2);
    }

    @NonNull
    public final ImageView contentImage;
    @NonNull
    private final ImageButton ibClose;
    @Nullable
    private View.OnClickListener clickListener;
    private long mDirtyFlags = -1L;

    public TitleItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root, the close button found through its binding tag at 1, and the
        // image found by id at 2. Only the tagged views have their tags cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.ibClose = (ImageButton) bindings[1];
        this.ibClose.setTag(null);
        this.contentImage = (ImageView) bindings[2];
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
        // Other variable ids return false and change nothing.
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
            // Copying and clearing the flags in one locked step means a setClickListener call made
            // after the copy leaves its bit set, so hasPendingBindings still reports it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // 0x3 joins both bits. Right after construction the flags are 0x2, so the first pass sets
        // the button's listener to whatever is stored, or null if none is.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ibClose.setOnClickListener(clickListener);
        }
    }
}
