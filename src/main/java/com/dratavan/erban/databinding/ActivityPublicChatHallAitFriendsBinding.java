/*
 * Routes one click listener to the confirm button and search hint of this screen, and exposes its
 * tab layout and pager by id. setClick, or setVariable with the click id, stores the listener,
 * sets dirty bit 0x1 and asks for a rebind. executeBindings then reads and clears the flags under
 * the object lock and sets the listener on both views. The tab layout and pager are only looked up
 * and are left to the screen.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Binds the @-friends screen of the chat hall: the tabs and pager, and the confirm and search entries, which
 * take the click listener.
 */
public class ActivityPublicChatHallAitFriendsBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The tab layout and pager take slots 3 and 4 because the confirm button and search hint,
        // found by tag, hold slots 1 and 2.
        sViewsWithIds.put(R.id.tab_indicator, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }

    @NonNull
    public final SlidingTabLayout tabIndicator;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    private final TextView btnConfirm;
    @NonNull
    private final TextView tvSearchHints;
    @Nullable
    private View.OnClickListener click;
    /**
     * 0x1 marks a new listener and 0x2 a full invalidate; the start value -1 keeps bindings
     * pending until the first pass.
     */
    private long mDirtyFlags = -1L;

    public ActivityPublicChatHallAitFriendsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.btnConfirm = (TextView) bindings[1];
        this.btnConfirm.setTag(null);
        this.tvSearchHints = (TextView) bindings[2];
        this.tvSearchHints.setTag(null);
        this.tabIndicator = (SlidingTabLayout) bindings[3];
        this.viewPager = (ViewPager) bindings[4];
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
        if (BR.click == variableId) {
            setClick((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setClick(@Nullable View.OnClickListener click) {
        this.click = click;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
        View.OnClickListener click = this.click;
        // Both bits pass the 0x3 mask. After invalidateAll the flags are 0x2, and 0x2 & 0x3 = 2,
        // so the current listener, even a null one, is set again.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnConfirm.setOnClickListener(click);
            this.tvSearchHints.setOnClickListener(click);
        }
    }
}
