/*
 * Gives typed access to the views of a family card: a title, an entrance layout, a square cover
 * image and three texts for name, id and member count, all under a linear layout root. The
 * constructor looks up each view once by its slot. The binding carries only a dirty flag, because
 * no data variable feeds these views.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class FamilyCardBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id gets the slot where mapBindings stores its view. For example,
        // R.id.iv_family_cover is slot 3, which the constructor casts into ivFamilyIcon.
        sViewsWithIds.put(R.id.tv_family_title, 1);
        sViewsWithIds.put(R.id.ll_my_family, 2);
        sViewsWithIds.put(R.id.iv_family_cover, 3);
        sViewsWithIds.put(R.id.tv_family_name, 4);
        sViewsWithIds.put(R.id.tv_family_id, 5);
        sViewsWithIds.put(R.id.tv_family_member_count, 6);
    }
    // views
    @NonNull
    public final com.dratavan.erban.ui.widget.SquareImageView ivFamilyIcon;
    @NonNull
    public final android.widget.LinearLayout familyEntrance;
    @NonNull
    public final android.widget.LinearLayout familyContainer;
    @NonNull
    public final android.widget.TextView tvFamilyId;
    @NonNull
    public final android.widget.TextView tvFamilyMemberCount;
    @NonNull
    public final android.widget.TextView tvFamilyName;
    @NonNull
    public final android.widget.TextView tvFamilyTitle;

    /**
     * The value -1 sets every bit, so a new binding has pending work until executeBindings sets
     * the flag to zero.
     */
    private long mDirtyFlags = -1L;

    public FamilyCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivFamilyIcon = (com.dratavan.erban.ui.widget.SquareImageView) bindings[3];
        // Slot 2 comes from R.id.ll_my_family. Slot 0 is the root view, here the familyContainer
        // layout.
        this.familyEntrance = (android.widget.LinearLayout) bindings[2];
        this.familyContainer = (android.widget.LinearLayout) bindings[0];
        this.familyContainer.setTag(null);
        this.tvFamilyId = (android.widget.TextView) bindings[5];
        this.tvFamilyMemberCount = (android.widget.TextView) bindings[6];
        this.tvFamilyName = (android.widget.TextView) bindings[4];
        this.tvFamilyTitle = (android.widget.TextView) bindings[1];
        setRootTag(root);
        // Sets the flag and schedules a rebind through requestRebind, which runs executeBindings
        // later rather than at once.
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
            // Takes the flags and clears them in one locked step. No view is written, since there
            // are no bound expressions.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
