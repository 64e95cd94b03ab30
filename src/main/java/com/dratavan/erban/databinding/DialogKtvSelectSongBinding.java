/*
 * Shows the song name and singer from the bound MusicInfo and sets one click listener on both the
 * cancel and sure views; the thanks text is left to callers through its public field. Each setter
 * sets its own dirty bit (musicInfo 0x1, click 0x2) and schedules a rebind, and invalidateAll sets
 * 0x4. executeBindings takes and clears the flags under the lock, then updates only the view
 * groups whose bits are set.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;

/**
 * Binds the KTV song confirmation: musicInfo sets the song and singer names, and the cancel and sure buttons
 * take the click listener. The dialog sets the thanks text.
 */
public class DialogKtvSelectSongBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the thanks text is looked up by id, in slot 5. Slots 0 to 4 are the root and the
        // four tagged views.
        sViewsWithIds.put(R.id.tv_thanks, 5);
    }

    @NonNull
    public final TextView tvThanks;
    @NonNull
    private final TextView musicName;
    @NonNull
    private final TextView singer;
    @NonNull
    private final TextView tvCancel;
    @NonNull
    private final TextView tvSure;
    @Nullable
    private MusicInfo musicInfo;
    /**
     * The same listener object goes to both cancel and sure, and a null listener clears both.
     */
    @Nullable
    private View.OnClickListener clickListener;
    private long mDirtyFlags = -1L;

    public DialogKtvSelectSongBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.musicName = (TextView) bindings[1];
        this.musicName.setTag(null);
        this.singer = (TextView) bindings[2];
        this.singer.setTag(null);
        this.tvCancel = (TextView) bindings[3];
        this.tvCancel.setTag(null);
        this.tvSure = (TextView) bindings[4];
        this.tvSure.setTag(null);
        this.tvThanks = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit, above the two variable bits.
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
        if (BR.musicInfo == variableId) {
            setMusicInfo((MusicInfo) variable);
        } else if (BR.click == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setMusicInfo(@Nullable MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that musicInfo changed, before the rebind is scheduled.
        notifyPropertyChanged(BR.musicInfo);
        super.requestRebind();
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MusicInfo musicInfo = this.musicInfo;
        View.OnClickListener clickListener = this.clickListener;
        // 0x5 is musicInfo's bit plus the full-rebind bit. For example, after only
        // setClickListener the flags are 0x2, and 0x2 & 0x5 is 0, so the texts are not rewritten.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.musicName, musicInfo != null ? musicInfo.getMusicName() : null);
            TextViewBindingAdapter.setText(this.singer, musicInfo != null ? musicInfo.getSinger() : null);
        }
        // 0x6 pairs the click bit with the full-rebind bit, so a new MusicInfo alone (0x1) leaves
        // the listeners untouched.
        if ((dirtyFlags & 0x6L) != 0) {
            this.tvCancel.setOnClickListener(clickListener);
            this.tvSure.setOnClickListener(clickListener);
        }
    }
}
