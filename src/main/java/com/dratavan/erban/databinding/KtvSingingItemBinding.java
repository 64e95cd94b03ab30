/*
 * Renders a queued-song row from a MusicInfo. It shows the cover, the user's nickname, and one
 * line made of the song name, a string resource and the singer. setMusicInfo stores the bean, sets
 * bit 0x1 and requests a rebind, and setVariable routes ids 14 and 2 to the two setters.
 * executeBindings takes a snapshot of the flags and clears them. When bit 0x1 or the full-refresh
 * bit 0x4 is set, it builds the three values and writes them. The top, delete and singing-icon
 * views in slots 4 to 6 are looked up by id only and receive nothing from the binding.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.LivingIconView;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;

public class KtvSingingItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 4 to 6 come after the root and the three bound views at 0 to 3, so the seven
        // passed to mapBindings is the highest slot plus one.
        sViewsWithIds.put(R.id.stv_top, 4);
        sViewsWithIds.put(R.id.stv_delete, 5);
        sViewsWithIds.put(R.id.tv_singing, 6);
    }

    /**
     * Uses the same scheme as the song-list row: 0x1 for musicInfo and 0x4 for a full refresh,
     * with every bit set until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView cover;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ImageView deleteView;
    @NonNull
    public final ImageView topView;
    @NonNull
    public final LivingIconView singingIcon;
    @NonNull
    public final TextView nickName;
    @NonNull
    public final TextView songInfo;
    @Nullable
    private MusicInfo musicInfo;
    @Nullable
    private View.OnClickListener clickListener;

    public KtvSingingItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cover = (ImageView) bindings[1];
        this.cover.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.deleteView = (ImageView) bindings[5];
        this.topView = (ImageView) bindings[4];
        this.singingIcon = (LivingIconView) bindings[6];
        this.nickName = (TextView) bindings[3];
        this.nickName.setTag(null);
        this.songInfo = (TextView) bindings[2];
        this.songInfo.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // Ids 14 and 2 return true after calling their setter; any other id returns false.
        switch (variableId) {
            // musicInfo
            case 14 :
                setMusicInfo((com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo) variable);
                return true;
            // clickListener
            case 2 :
                setClickListener((android.view.View.OnClickListener) variable);
                return true;
        }
        return false;
    }

    public void setMusicInfo(@Nullable MusicInfo MusicInfo) {
        this.musicInfo = MusicInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    /**
     * Only stores the listener, without setting a dirty bit or requesting a rebind.
     */
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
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
        java.lang.String stringValueOfMusicInfoMusicNameSongInfoResourcesGetStringRString = null;
        java.lang.String musicInfoCover = null;
        // Uses a single read of the field so that every value in this pass comes from the same
        // bean.
        com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo musicInfo = this.musicInfo;
        java.lang.String stringValueOfMusicInfoMusicName = null;
        java.lang.String musicInfoSinger = null;
        java.lang.String musicInfoUserNick = null;

        // Each field read is guarded with its own null check, and the concatenation that follows
        // runs whether or not musicInfo is set.
        if ((dirtyFlags & 0x5L) != 0) {



                // read musicInfo.musicName
                stringValueOfMusicInfoMusicName = (musicInfo != null) ? musicInfo.getMusicName() : null;
                // read musicInfo.cover
                musicInfoCover = (musicInfo != null) ? musicInfo.getCover() : null;
                // read musicInfo.singer
                musicInfoSinger = (musicInfo != null) ? musicInfo.getSinger() : null;
                // read musicInfo.userNick
                musicInfoUserNick = (musicInfo != null) ? musicInfo.getUserNick() : null;


                // read (musicInfo.musicName) + (@string/sub) + (musicInfo.singer)
                stringValueOfMusicInfoMusicName = stringValueOfMusicInfoMusicName + songInfo.getResources().getString(R.string.sub);
                // At this point the reused variable holds the name followed by the resource text,
                // and appending the singer completes the line. For example, name "Song", resource
                // text S and singer "Ann" give "Song" + S + "Ann".
                stringValueOfMusicInfoMusicNameSongInfoResourcesGetStringRString = stringValueOfMusicInfoMusicName + musicInfoSinger;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The cover goes to ViewAdapter.setImgUrl with no drawable and the flag true. The
            // nickname and the combined line go through the library's setText adapter.
            com.dratavan.erban.bindadapter.ViewAdapter.setImgUrl(this.cover, musicInfoCover, (Drawable) null, true);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nickName, musicInfoUserNick);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.songInfo, stringValueOfMusicInfoMusicNameSongInfoResourcesGetStringRString);
        }
    }
}
