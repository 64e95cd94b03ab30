/*
 * Keeps direct references to a LinearLayout root, a FrameLayout, a SegmentTabLayout and a
 * ViewPager, found once in the constructor. Nothing is data-bound, so the dirty flag only marks a
 * first pass as pending, and executeBindings resets it without touching any view.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.dratavan.erban.R;

public class PublicChatHallBinding extends ViewDataBinding {

    /**
     * No included layouts; the static table sends the three view ids to slots 1 to 3 of the
     * mapBindings array, and the root takes slot 0.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_public_chat_hall_my_message, 1);
        sViewsWithIds.put(R.id.stl_public_chat_hall_my_message, 2);
        sViewsWithIds.put(R.id.vp_public_chat_hall_my_message, 3);
    }
    /**
     * Every bit starts set; invalidateAll in the constructor cuts it down to 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final SegmentTabLayout segmentTabs;
    @NonNull
    public final ViewPager viewPager;

    public PublicChatHallBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local observable fields, since onFieldChange handles none.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.frameContainer = (FrameLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root's tag is cleared; the other three views are found by id through
        // sViewsWithIds.
        this.rootLayout.setTag(null);
        this.segmentTabs = (SegmentTabLayout) bindings[2];
        this.viewPager = (ViewPager) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroing under the lock makes hasPendingBindings false; with no bound views, the copied
        // value is not used.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0x0L;
        }
    }
}
