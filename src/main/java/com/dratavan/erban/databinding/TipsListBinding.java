/*
 * Connects a list view model to a refresh indicator and a recycler view, and a click listener to
 * the close button. setViewModel and setClickListener set dirty bits 0x20 and 0x40, and
 * invalidateAll sets 0x80. Changes in the five observed model fields set bits 0 to 4 through
 * onFieldChange. executeBindings takes and clears the flags under the lock, then runs only the
 * blocks whose mask meets them: the loading state drives setRefreshing, the four list fields go
 * together to RvAdapter.bindRvData, and the listener goes to the close button.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.erban.bindadapter.RvAdapter;

/**
 * Binds the prize list: viewModel fills the list and drives the refresh indicator, and the close button takes
 * the click listener. Observed fields: 0 loading, 1 data, 2 isLode, 3 throwable, 4 loadData.
 */
public class TipsListBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.swipe_refresh, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    private final ImageButton ibClose;
    @Nullable
    private BaseListViewModel viewModel;
    @Nullable
    private View.OnClickListener clickListener;
    private long mDirtyFlags = -1L;

    public TipsListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five observed fields, matching the five registration slots used in executeBindings.
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.ibClose = (ImageButton) bindings[1];
        this.ibClose.setTag(null);
        this.swipeRefresh = (SwipeRefreshLayout) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is the full-refresh bit and is part of all three masks in executeBindings, so
            // one pass redraws everything.
            mDirtyFlags = 0x80L;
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
        if (BR.viewmodel == variableId) {
            setViewModel((BaseListViewModel) variable);
        } else if (BR.click == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setViewModel(@Nullable BaseListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object change notifications count; a change reported with a specific field id
        // returns false and marks nothing.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            // Local id n sets bit 1 << n. A change to isLode, slot 2, sets 0x4, which only the
            // list mask 0xbe covers.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        BaseListViewModel viewModel = this.viewModel;
        // 0xa1 is 0x80 | 0x20 | 0x1: a full refresh, a new view model or a loading change.
        if ((dirtyFlags & 0xa1L) != 0) {
            ObservableBoolean loading = viewModel != null ? viewModel.loading : null;
            // Registering the current object moves slot 0's change listener to it. With no view
            // model the object is null, and the earlier listener is dropped.
            updateRegistration(0, loading);
            swipeRefresh.setRefreshing(loading != null && loading.get());
        }
        // 0xbe is 0x80 | 0x20 plus bits 1 to 4, so a change to any one of the four list fields
        // re-sends all four together.
        if ((dirtyFlags & 0xbeL) != 0) {
            ObservableArrayList data = viewModel != null ? viewModel.data : null;
            ObservableBoolean isLode = viewModel != null ? viewModel.isLode : null;
            ObservableField<Throwable> throwable = viewModel != null ? viewModel.throwable : null;
            ObservableArrayList loadData = viewModel != null ? viewModel.loadData : null;
            updateRegistration(1, data);
            updateRegistration(2, isLode);
            updateRegistration(3, throwable);
            updateRegistration(4, loadData);
            // With no view model, every argument is null or false, and the page size is 0.
            RvAdapter.bindRvData(this.recyclerView, data, loadData, isLode != null && isLode.get(),
                    throwable != null ? throwable.get() : null, viewModel != null ? viewModel.pageSize : 0);
        }
        // 0xc0 is 0x80 | 0x40, so only a full refresh or a new listener touches the close button.
        if ((dirtyFlags & 0xc0L) != 0) {
            this.ibClose.setOnClickListener(clickListener);
        }
    }
}
