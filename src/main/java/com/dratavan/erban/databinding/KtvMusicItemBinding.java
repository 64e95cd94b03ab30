/*
 * Fills a song-list row with a MusicInfo's cover, name, singer and formatted duration.
 * setMusicInfo stores the bean, marks bit 0x1 and asks for a rebind. setVariable sends id 14 to
 * setMusicInfo and id 2 to setClickListener. executeBindings takes a snapshot of the flags and
 * clears them; when bit 0x1 or the full-refresh bit 0x4 is set, it reads the four values and
 * writes them out. The distance and select views, slots 5 and 6, are reached only by id and get no
 * bound values.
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

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;

public class KtvMusicItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These two views carry no binding expression, so they are found by id. Their slots follow
        // the root and the four bound views at 0 to 4, which gives the seven slots passed to
        // mapBindings.
        sViewsWithIds.put(R.id.tv_distance, 5);
        sViewsWithIds.put(R.id.stv_select, 6);
    }

    /**
     * Bit 0x1 is the musicInfo change and 0x4 the full refresh. The starting -1 keeps the binding
     * pending until invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView cover;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView singer;
    @NonNull
    public final SuperTextView selectView;
    @NonNull
    public final TextView distance;
    @NonNull
    public final TextView musicName;
    @NonNull
    public final TextView duration;
    @Nullable
    private MusicInfo musicInfo;
    @Nullable
    private View.OnClickListener clickListener;

    public KtvMusicItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cover = (ImageView) bindings[1];
        this.cover.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.singer = (TextView) bindings[3];
        this.singer.setTag(null);
        this.selectView = (SuperTextView) bindings[6];
        this.distance = (TextView) bindings[5];
        this.musicName = (TextView) bindings[2];
        this.musicName.setTag(null);
        this.duration = (TextView) bindings[4];
        this.duration.setTag(null);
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
        // Returns true for ids 14 and 2 and false for any other id, so the caller can tell whether
        // the variable belongs to this layout.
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
     * Only stores the listener; it sets no dirty bit and requests no rebind.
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
        java.lang.String musicInfoMusicName = null;
        java.lang.String musicInfoCover = null;
        java.lang.String musicInfoDurationFormat = null;
        // Keeps a local copy so one pass works on a single bean even if setMusicInfo runs on
        // another thread meanwhile.
        com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo musicInfo = this.musicInfo;
        java.lang.String musicInfoSinger = null;

        // Mask 0x5 joins the musicInfo bit 0x1 and the full-refresh bit 0x4. For example, the
        // constructor leaves 0x4, and 0x4 & 0x5 = 0x4, so the first pass fills the row, with null
        // values if no bean is set yet.
        if ((dirtyFlags & 0x5L) != 0) {



                if (musicInfo != null) {
                    // read musicInfo.musicName
                    musicInfoMusicName = musicInfo.getMusicName();
                    // read musicInfo.cover
                    musicInfoCover = musicInfo.getCover();
                    // read musicInfo.durationFormat
                    musicInfoDurationFormat = musicInfo.getDurationFormat();
                    // read musicInfo.singer
                    musicInfoSinger = musicInfo.getSinger();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The cover URL, a null drawable and the flag true go to the app's
            // ViewAdapter.setImgUrl. Singer, name and duration go through the library's setText
            // adapter.
            com.dratavan.erban.bindadapter.ViewAdapter.setImgUrl(this.cover, musicInfoCover, (Drawable) null, true);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.singer, musicInfoSinger);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.musicName, musicInfoMusicName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.duration, musicInfoDurationFormat);
        }
    }
}
