/*
 * Holds the views of the user info tab and drives the included family card binding. The
 * constructor maps the root into five slots (root, three views found by id, the include), stores
 * them, and calls invalidateAll. Every rebind request ends in executeBindings, which clears this
 * binding's dirty flag and then runs the child's pending bindings. No variables or observable
 * fields are declared, so all of this binding's own work is passing rebinds through to the family
 * card.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * Binds the user info tab: the description, the photo list and its empty text, and the included family card.
 */
public class UserInfoBinding3 extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = new IncludedLayouts(5);
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 4 is the included family card; slot 0 is the root that contains it.
        sIncludes.setIncludes(0, new String[]{"layout_user_family"}, new int[]{4}, new int[]{R.layout.layout_user_family});
        sViewsWithIds.put(R.id.etv_user_info, 1);
        sViewsWithIds.put(R.id.photo_recycler_view, 2);
        sViewsWithIds.put(R.id.tv_empty_photo, 3);
    }

    @NonNull
    public final TextView etvUserInfo;
    @NonNull
    public final FamilyCardBinding layoutUserFamily;
    @NonNull
    public final RecyclerView photoRecyclerView;
    @NonNull
    public final TextView tvEmptyPhoto;
    /**
     * All bits start set so the first rebind runs even before invalidateAll narrows the flags to a
     * single bit.
     */
    private long mDirtyFlags = -1L;

    public UserInfoBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array length 5 must cover the highest slot index used by sIncludes and
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.etvUserInfo = (TextView) bindings[1];
        this.photoRecyclerView = (RecyclerView) bindings[2];
        this.tvEmptyPhoto = (TextView) bindings[3];
        this.layoutUserFamily = (FamilyCardBinding) bindings[4];
        // Registers the include as a child so that it is driven from this binding's lifecycle.
        setContainedBinding(this.layoutUserFamily);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag; it just marks that a rebind is owed.
            mDirtyFlags = 0x1L;
        }
        // Invalidation cascades, so one call here also refreshes the family card.
        layoutUserFamily.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This binding's own flag is checked first; if it is clean, a pending change inside
            // the family card alone still reports true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return layoutUserFamily.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so any id is reported as handled and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared under the lock before the child runs, so a change that arrives
            // during rebinding sets it again and is not lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(layoutUserFamily);
    }
}
