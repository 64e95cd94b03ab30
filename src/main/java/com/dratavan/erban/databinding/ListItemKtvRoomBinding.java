/*
 * Shows one KTV room as a cover image and a title. setKtvRoomInfo stores the room, marks bit 0x1
 * dirty and asks for a rebind; the constructor and invalidateAll mark bit 0x2 instead. On the next
 * pass executeBindings takes and clears the flags under the lock, then pushes the room's avatar
 * and title into the two views, passing null for both when no room is set.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.BR;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.xchat_android_core.room.ktv.bean.KtvRoomInfo;

/**
 * Binds a KTV room of the room list: ktvRoomInfo sets the cover and the title.
 */
public class ListItemKtvRoomBinding extends ViewDataBinding {
    @NonNull
    private final ImageView ivCover;
    @NonNull
    private final TextView tvTitle;
    @Nullable
    private KtvRoomInfo ktvRoomInfo;
    /**
     * Bit 0x1 means the room changed and bit 0x2 means everything must be redrawn; the
     * constructor's call to invalidateAll replaces the initial -1.
     */
    private long mDirtyFlags = -1L;

    public ListItemKtvRoomBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0 and the two tagged views at 1 and 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, null, null);
        ((View) bindings[0]).setTag(null);
        this.ivCover = (ImageView) bindings[1];
        this.ivCover.setTag(null);
        this.tvTitle = (TextView) bindings[2];
        this.tvTitle.setTag(null);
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
        // Any other id returns false, so the caller knows that variable is not bound here.
        if (BR.ktvRoomInfo == variableId) {
            setKtvRoomInfo((KtvRoomInfo) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setKtvRoomInfo(@Nullable KtvRoomInfo ktvRoomInfo) {
        this.ktvRoomInfo = ktvRoomInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.ktvRoomInfo);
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
        KtvRoomInfo ktvRoomInfo = this.ktvRoomInfo;
        // Mask 0x3 covers both bits, so a new room or a full refresh redraws. Right after
        // construction the flags are 0x2, 0x2 & 0x3 is 2, and the views get a null url and null
        // text.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewAdapter.setNomalUrl(this.ivCover, ktvRoomInfo != null ? ktvRoomInfo.getAvatar() : null);
            TextViewBindingAdapter.setText(this.tvTitle, ktvRoomInfo != null ? ktvRoomInfo.getTitle() : null);
        }
    }
}
