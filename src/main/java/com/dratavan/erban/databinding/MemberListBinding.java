/*
 * Holds the views of a member-list screen: a title bar, a member count text, a refreshable list, a
 * divider, a confirm button and a container layout. Its only bound variable is a
 * View.OnClickListener. setClickListener stores the listener, sets bit 1 of mDirtyFlags and
 * requests a rebind, and executeBindings attaches it to the confirm button and the container. The
 * list, the refresh layout and the count text are only looked up, so callers fill them through the
 * public fields.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class MemberListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists the five id-only views at slots 3 to 7. Slots 0 to 2 are the root and the two views
     * that receive the listener.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final View divider;
    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView memberList;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView memberCountText;
    /**
     * Every bit reads as dirty until invalidateAll sets the flags to 2.
     */
    private long mDirtyFlags = -1L;
    /**
     * The one listener shared by both clickable views; it may be null.
     */
    @Nullable
    private View.OnClickListener clickListener;

    static {
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.tv_member_count, 4);
        sViewsWithIds.put(R.id.srl_member_list, 5);
        sViewsWithIds.put(R.id.rv_member, 6);
        sViewsWithIds.put(R.id.diver, 7);
    }

    public MemberListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 slots in total; the casts must match the layout's view types at each slot.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.confirmButton = (Button) bindings[2];
        this.confirmButton.setTag(null);
        this.divider = (View) bindings[7];
        this.containerLayout = (LinearLayout) bindings[1];
        this.containerLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.memberList = (RecyclerView) bindings[6];
        this.refreshLayout = (SmartRefreshLayout) bindings[5];
        this.titleBar = (TitleBar) bindings[3];
        this.memberCountText = (TextView) bindings[4];
        this.setRootTag(root);
        // Queues the first pass, which applies the current listener, still null at this point.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 2 is the only variable id accepted here, for the click listener. Other ids return false.
        if (2 == variableId) {
            this.setClickListener((View.OnClickListener)variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Notifies observers under id 2 before the rebind is queued.
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Read and cleared under the lock, so a listener set during the pass schedules another
            // pass.
            this.mDirtyFlags = 0L;
        }
        View.OnClickListener clickListener = this.clickListener;
        // Both views receive the same listener, which must tell them apart by the View it is
        // given. A null listener is passed to both as well.
        if ((dirtyFlags & 3L) != 0L) {
            this.confirmButton.setOnClickListener(clickListener);
            this.containerLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * No observed fields exist, so this binding changes only through setClickListener or
     * invalidateAll.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
