/*
 * Wraps a music panel whose title and empty-state areas come from two included layouts, each with
 * its own nested binding. The constructor maps eleven slots, links both children with
 * setContainedBinding and invalidates everything. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each forward to both children, so the parent and the
 * nested bindings refresh together. A change reported by either child sets a dirty bit here, which
 * leads to a pass whose only work is running the children's pending bindings. No variables are
 * held; the player controls, seek bar and list are exposed as fields.
 */
package com.dratavan.erban.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratavan.erban.R;

public class MusicBoxBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP;
    @NonNull
    public final ImageView musicAdjustVoice;
    @NonNull
    public final RelativeLayout musicAdjustVoiceLayout;
    @NonNull
    public final RelativeLayout musicBoxLayout;
    @NonNull
    public final ImageView musicPlayPauseBtn;
    @NonNull
    public final RelativeLayout musicPlayPauseLayout;
    @Nullable
    public final EmptyViewBinding layoutTitleMusic;
    @NonNull
    public final RecyclerView recyclerView;
    @Nullable
    public final TitleBarBinding layoutBgMusicEmpty;
    @NonNull
    public final SeekBar sbAudio;
    @NonNull
    public final TextView songName;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        // Sized for eleven slots. The includes hang off the root at slot 0 and occupy slots 1 and
        // 2, while the IDs below fill slots 3 to 10.
        INCLUDED_LAYOUTS = new ViewDataBinding.IncludedLayouts(11);
        INCLUDED_LAYOUTS.setIncludes(0, new String[]{"layout_title_music", "layout_bg_music_empty"}, new int[]{1, 2}, new int[]{R.layout.layout_title_music, R.layout.layout_bg_music_empty});
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.music_box_layout, 3);
        VIEW_ID_MAP.put(R.id.music_play_pause_layout, 4);
        VIEW_ID_MAP.put(R.id.music_play_pause_btn, 5);
        VIEW_ID_MAP.put(R.id.music_adjust_voice_layout, 6);
        VIEW_ID_MAP.put(R.id.music_adjust_voice, 7);
        VIEW_ID_MAP.put(R.id.song_name, 8);
        VIEW_ID_MAP.put(R.id.sb_audio, 9);
        VIEW_ID_MAP.put(R.id.recycler_view, 10);
    }

    /**
     * Bit 0x1 follows the title child, 0x2 the empty-state child, and 0x4 a full refresh.
     */
    private long mDirtyFlags = -1L;

    public MusicBoxBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // The 2 reserves two observed local fields, ids 0 and 1, which onFieldChange dispatches
        // on.
        super(bindingComponent, view, 2);
        final Object[] bindings = mapBindings(bindingComponent, view, 11, INCLUDED_LAYOUTS, VIEW_ID_MAP);
        this.layoutTitleMusic = (EmptyViewBinding) bindings[2];
        setContainedBinding(this.layoutTitleMusic);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.musicAdjustVoice = (ImageView) bindings[7];
        this.musicAdjustVoiceLayout = (RelativeLayout) bindings[6];
        this.musicBoxLayout = (RelativeLayout) bindings[3];
        this.musicPlayPauseBtn = (ImageView) bindings[5];
        this.musicPlayPauseLayout = (RelativeLayout) bindings[4];
        this.recyclerView = (RecyclerView) bindings[10];
        this.sbAudio = (SeekBar) bindings[9];
        this.songName = (TextView) bindings[8];
        this.layoutBgMusicEmpty = (TitleBarBinding) bindings[1];
        setContainedBinding(this.layoutBgMusicEmpty);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // Children are invalidated before the parent requests its rebind, so the parent's pass
        // finds them dirty and executeBindingsOn runs them.
        layoutBgMusicEmpty.invalidateAll();
        layoutTitleMusic.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending here, even when the parent's own mask is
        // zero.
        if (layoutBgMusicEmpty.hasPendingBindings()) {
            return true;
        }
        if (layoutTitleMusic.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both children receive the same owner, so their lifecycle-aware updates follow the
        // parent's.
        layoutBgMusicEmpty.setLifecycleOwner(lifecycleOwner);
        layoutTitleMusic.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeLayoutTitleMusic((EmptyViewBinding) object, fieldId);
            }
            case 1: {
                return onChangeLayoutBgMusicEmpty((TitleBarBinding) object, fieldId);
            }
        }
        return false;
    }
    private boolean onChangeLayoutTitleMusic(EmptyViewBinding LayoutTitleMusic, int fieldId) {
        // Only fieldId 0 marks the parent dirty and returns true; any other id returns false and
        // is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutBgMusicEmpty(TitleBarBinding LayoutBgMusicEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The snapshot of dirtyFlags is not read. Each child runs its own pending bindings
        // whichever bit was set.
        executeBindingsOn(layoutBgMusicEmpty);
        executeBindingsOn(layoutTitleMusic);
    }
}
