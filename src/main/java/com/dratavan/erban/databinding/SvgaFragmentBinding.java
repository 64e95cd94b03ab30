/*
 * Holds a layout with an animated SVGA background, a title bar and a container for a fragment, and
 * binds no data. The constructor maps the root and three views found by ID into four slots, tags
 * the root and schedules one rebind. That pass only resets the dirty mask. Public fields expose
 * the views to callers.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class SvgaFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    @NonNull
    public final FrameLayout fragmentContainer;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP;
    @NonNull
    public final SVGAImageView backgroundView;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        INCLUDED_LAYOUTS = null;
        VIEW_ID_MAP = new SparseIntArray();
        // Slots 1 to 3 come from these IDs, and the count 4 given to mapBindings leaves slot 0 for
        // the root.
        VIEW_ID_MAP.put(R.id.svga_image_view_bg, 1);
        VIEW_ID_MAP.put(R.id.title_bar, 2);
        VIEW_ID_MAP.put(R.id.fragment_container, 3);
    }

    private long mDirtyFlags = -1L;

    public SvgaFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 4, INCLUDED_LAYOUTS, VIEW_ID_MAP);
        this.fragmentContainer = (FrameLayout) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root carries a binding tag to clear; the other three views are matched by ID.
        this.rootLayout.setTag(null);
        this.backgroundView = (SVGAImageView) bindings[1];
        this.titleBar = (TitleBar) bindings[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the refresh bit 0x1 in place of the initial -1, so hasPendingBindings is true
            // until executeBindings runs.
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
        boolean variableSet = true;
        // Returns true for every id while storing nothing.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
