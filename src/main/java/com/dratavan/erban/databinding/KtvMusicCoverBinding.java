/*
 * Shows one song's cover image, name and singer from a MusicInfo. setMusicInfo stores the bean,
 * sets dirty bit 0x1 and requests a rebind, and setVariable routes variable id 14 to the same
 * setter. When the rebind runs, executeBindings takes and clears the flags under the object lock.
 * It reads the three strings only when bit 0x1 or the full-refresh bit 0x2 is set, then pushes
 * them to the views. A null MusicInfo leaves all three values null.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;

public class KtvMusicCoverBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 0x1 marks a changed musicInfo and bit 0x2 a full refresh. The initial -1 keeps every bit
     * set until invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView cover;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView musicName;
    @NonNull
    private final TextView singer;
    @Nullable
    private MusicInfo musicInfo;

    public KtvMusicCoverBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.cover = (ImageView) bindings[1];
        this.cover.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.singer = (TextView) bindings[3];
        this.singer.setTag(null);
        this.musicName = (TextView) bindings[2];
        this.musicName.setTag(null);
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
        // Returns false for any id other than 14, which tells the caller this variable does not
        // belong to this layout.
        switch (variableId) {
            // musicInfo
            case 14 :
                setMusicInfo((com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo) variable);
                return true;
        }
        return false;
    }

    public void setMusicInfo(@Nullable MusicInfo MusicInfo) {
        this.musicInfo = MusicInfo;
        // The bit is set inside the lock so it cannot be lost between executeBindings reading
        // mDirtyFlags and zeroing it.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 14 before scheduling the rebind that applies the new
        // values.
        notifyPropertyChanged(14);
        super.requestRebind();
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
        java.lang.String musicInfoMusicName = null;
        java.lang.String musicInfoCover = null;
        // Reads the field once into a local so that a concurrent setMusicInfo cannot swap the bean
        // partway through this pass.
        com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo musicInfo = this.musicInfo;
        java.lang.String musicInfoSinger = null;

        // Mask 0x3 is bit 0x1 or bit 0x2. For example, after setMusicInfo the flags are 0x1, 0x1 &
        // 0x3 is nonzero, and the views update.
        if ((dirtyFlags & 0x3L) != 0) {



                if (musicInfo != null) {
                    // read musicInfo.musicName
                    musicInfoMusicName = musicInfo.getMusicName();
                    // read musicInfo.cover
                    musicInfoCover = musicInfo.getCover();
                    // read musicInfo.singer
                    musicInfoSinger = musicInfo.getSinger();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The cover URL goes through the app's ViewAdapter.setKtvRoundCover helper, while
            // singer and name go through the data binding library's setText adapter.
            com.dratavan.erban.bindadapter.ViewAdapter.setKtvRoundCover(this.cover, musicInfoCover);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.singer, musicInfoSinger);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.musicName, musicInfoMusicName);
        }
    }
}
