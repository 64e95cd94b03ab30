/*
 * Holds the gift tab's divider and two includes of the same wall layout, and drives both child
 * bindings. Slots are root 0, divider 1, and the two includes at 2 and 3. Because both includes
 * share one layout and one binding type, the only thing that tells them apart is the slot each
 * field is read from. invalidateAll, hasPendingBindings and executeBindings each fan out to both
 * children, giftListLayout first.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

/**
 * Binds the user gift tab: two included walls (the user fragment shows the magic in the first and the gifts in
 * the second) and the divider between them.
 */
public class UserWallGiftBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = new IncludedLayouts(4);
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The include ids {2, 3} decide which binding lands in which field: slot 2 becomes
        // giftListLayout and slot 3 becomes magicWallLayout.
        sIncludes.setIncludes(0, new String[]{"layout_user_magic_wall", "layout_user_magic_wall"}, new int[]{2, 3}, new int[]{R.layout.layout_user_magic_wall, R.layout.layout_user_magic_wall});
        sViewsWithIds.put(R.id.divider_gift, 1);
    }

    @NonNull
    public final View dividerGift;
    @NonNull
    public final LayoutUserMagicWallBinding giftListLayout;
    @NonNull
    public final LayoutUserMagicWallBinding magicWallLayout;
    /**
     * Starts with every bit set so the first pass always runs; invalidateAll then uses only bit
     * 0x1.
     */
    private long mDirtyFlags = -1L;

    public UserWallGiftBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root, the divider, and the two includes.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.dividerGift = (View) bindings[1];
        this.giftListLayout = (LayoutUserMagicWallBinding) bindings[2];
        setContainedBinding(this.giftListLayout);
        this.magicWallLayout = (LayoutUserMagicWallBinding) bindings[3];
        // Each include must be registered as a child, or it would not be rebound together with
        // this binding.
        setContainedBinding(this.magicWallLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        giftListLayout.invalidateAll();
        magicWallLayout.invalidateAll();
        // Both children are invalidated before the rebind is requested, so that single pass
        // refreshes all three bindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The check short-circuits: if giftListLayout is pending, magicWallLayout is not asked.
        return giftListLayout.hasPendingBindings() || magicWallLayout.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared first under the lock, so flags set by a change arriving mid-pass survive
            // until the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(giftListLayout);
        executeBindingsOn(magicWallLayout);
    }
}
