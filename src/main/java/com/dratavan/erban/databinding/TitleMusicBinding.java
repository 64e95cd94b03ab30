/*
 * Combines two included layouts, a title bar and an empty-state view, with a RecyclerView inside a
 * RelativeLayout root. It binds no variables of its own. Its work is to keep the included bindings
 * in step: invalidation, pending checks, the lifecycle owner and execution are each forwarded to
 * both children. Their change callbacks set bits 0x1 and 0x2 here.
 */
package com.dratavan.erban.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.erban.R;

public class TitleMusicBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four binding slots in total. The entry for index 0, the root, declares two includes that
        // fill slots 1 and 2.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
        // The name, slot and layout arrays are parallel: layout_title_music goes to slot 1 and
        // layout_bg_music_empty to slot 2.
        sIncludes.setIncludes(0,
            new String[] {"layout_title_music", "layout_bg_music_empty"},
            new int[] {1, 2},
            new int[] {R.layout.layout_title_music,
                R.layout.layout_bg_music_empty});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 3);
    }
    // views
    @Nullable
    public final com.dratavan.erban.databinding.EmptyViewBinding bgMusicEmptyLayout;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @Nullable
    public final com.dratavan.erban.databinding.TitleBarBinding titleMusicLayout;

    public TitleMusicBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots, one per included binding, matching local field ids 0 and 1 in
        // onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.bgMusicEmptyLayout = (com.dratavan.erban.databinding.EmptyViewBinding) bindings[2];
        // Marks the child as contained so its rebind requests are routed through this binding; the
        // same is done for the title include below.
        setContainedBinding(this.bgMusicEmptyLayout);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[3];
        this.titleMusicLayout = (com.dratavan.erban.databinding.TitleBarBinding) bindings[1];
        setContainedBinding(this.titleMusicLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is this layout's invalidate-all bit. Each child is then invalidated too,
                // so the first pass also refreshes the included views.
                mDirtyFlags = 0x4L;
        }
        titleMusicLayout.invalidateAll();
        bgMusicEmptyLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include counts as pending here, because this binding is the one
        // that executes them.
        if (titleMusicLayout.hasPendingBindings()) {
            return true;
        }
        if (bgMusicEmptyLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        titleMusicLayout.setLifecycleOwner(lifecycleOwner);
        bgMusicEmptyLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutBgMusicEmpty((com.dratavan.erban.databinding.EmptyViewBinding) object, fieldId);
            case 1 :
                return onChangeLayoutTitleMusic((com.dratavan.erban.databinding.TitleBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutBgMusicEmpty(com.dratavan.erban.databinding.EmptyViewBinding layoutBgMusicEmpty, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLayoutTitleMusic(com.dratavan.erban.databinding.TitleBarBinding layoutTitleMusic, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are cleared but never tested, since this layout has no expressions of its own.
        // The pass then runs both includes in order, title first.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(titleMusicLayout);
        executeBindingsOn(bgMusicEmptyLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutBgMusicEmpty
        flag 1 (0x2L): layoutTitleMusic
        flag 2 (0x4L): null
    flag mapping end*/
}
