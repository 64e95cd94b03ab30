/*
 * Binds a BaseMsListViewModel to a SwipeRefreshLayout and a RecyclerView under a StatusLayout
 * root. The model arrives through setVariable or setViewModel and sets a dirty bit;
 * executeBindings then registers five of its observables, each of which sets its own bit when it
 * changes. A rebind takes and clears the bits under the instance lock. It then sets the spinner,
 * or hands data, loadData, isLode, throwable and pageSize to RvAdapter.bindRvData, or does both,
 * according to those bits.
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

import com.dratavan.erban.base.BaseMsListViewModel;
import com.dratavan.erban.bindadapter.RvAdapter;
import com.dratavan.erban.common.widget.StatusLayout;

public class MsRefreshRecyclerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Stays null until setViewModel; executeBindings copies it to a local so one pass reads one
     * model throughout.
     */
    @Nullable
    private BaseMsListViewModel mViewModel;
    private long mDirtyFlags = -1L;
    @NonNull
    private final StatusLayout statusLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    public MsRefreshRecyclerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five local field ids, 0 to 4, matching the five updateRegistration indices and the five
        // onFieldChange cases.
        super(bindingComponent, root, 5);
        // With sViewsWithIds null, the three views are found by their tags: root in slot 0,
        // refresh layout in 1, RecyclerView in 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.statusLayout = (StatusLayout) bindings[0];
        this.statusLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        this.refreshLayout = (SwipeRefreshLayout) bindings[1];
        this.refreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites pending bits with 0x40 instead of adding to them; 0x40 lies in both
            // masks, so the next pass rebinds everything.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 22 is the only one handled; other ids return false without touching the
        // model, and a value of another type fails the cast.
        if (22 == variableId) {
            setViewModel((BaseMsListViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable BaseMsListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 matches both 0x61 and 0x7e, so a model change rebinds the spinner and the list
            // and refreshes every registration.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case casts to the type that executeBindings registered under the same local field
        // id.
        switch (localFieldId) {
            case 0 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onDataChanged((ObservableArrayList<Object>) object, fieldId);
            case 2 :
                return onIsLoadChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onThrowableChanged((ObservableField<Throwable>) object, fieldId);
            case 4 :
                return onLoadDataChanged((ObservableArrayList<Object>) object, fieldId);
        }
        return false;
    }
    private boolean onLoadingChanged(ObservableBoolean loading, int fieldId) {
        // Only field id 0, which signals a change to the whole observable, marks the bit; other
        // ids return false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onDataChanged(ObservableArrayList<Object> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onIsLoadChanged(ObservableBoolean isLode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onThrowableChanged(ObservableField<Throwable> throwable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadDataChanged(ObservableArrayList<Object> loadData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0x0L;
        }
        // Fallbacks for a null model or observable: spinner off, null lists, isLode false, no
        // throwable, page size 0.
        boolean loading = false;
        ObservableBoolean viewModelLoading = null;
        ObservableArrayList viewModelData = null;
        ObservableBoolean viewModelIsLode = null;
        BaseMsListViewModel viewModel = mViewModel;
        boolean isLode = false;
        int viewModelPageSize = 0;
        ObservableArrayList viewModelLoadData = null;
        Throwable throwable = null;

        // 0x7f is the union of all seven bits; a pass with no bits set skips this block.
        if ((dirtyFlags & 0x7fL) != 0) {
            // Example: a throwable change alone sets 0x8; 0x8 & 0x61 is zero and 0x8 & 0x7e is
            // nonzero, so only the list branch runs.
            if ((dirtyFlags & 0x61L) != 0) {
                if (viewModel != null) {
                    viewModelLoading = viewModel.loading;
                }
                // Also called with null so that a replaced model's loading field is no longer
                // listened to.
                updateRegistration(0, viewModelLoading);
                if (viewModelLoading != null) {
                    loading = viewModelLoading.get();
                }
            }
            if ((dirtyFlags & 0x7eL) != 0) {
                ObservableField viewModelThrowable = null;
                if (viewModel != null) {
                    viewModelData = viewModel.data;
                    viewModelIsLode = viewModel.isLode;
                    viewModelThrowable = viewModel.throwable;
                    // pageSize is read as a plain int, so a change to it only takes effect when
                    // another bit in 0x7e triggers this branch.
                    viewModelPageSize = viewModel.pageSize;
                    viewModelLoadData = viewModel.loadData;
                }
                // Moves listeners from the old model's observables to the current ones, or clears
                // them when there is no model.
                updateRegistration(1, viewModelData);
                updateRegistration(2, viewModelIsLode);
                updateRegistration(3, viewModelThrowable);
                updateRegistration(4, viewModelLoadData);
                if (viewModelIsLode != null) {
                    isLode = viewModelIsLode.get();
                }
                if (viewModelThrowable != null) {
                    throwable = (Throwable) viewModelThrowable.get();
                }
            }
        }

        if ((dirtyFlags & 0x7eL) != 0) {
            // When no model is set, this receives null lists, false, a null throwable and 0.
            RvAdapter.bindRvData(this.recyclerView, viewModelData, viewModelLoadData, isLode, throwable, viewModelPageSize);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.refreshLayout.setRefreshing(loading);
        }
    }
/* flag mapping
    flag 0 (0x1L): viewModel.loading
    flag 1 (0x2L): viewModel.data
    flag 2 (0x4L): viewModel.isLode
    flag 3 (0x8L): viewModel.throwable
    flag 4 (0x10L): viewModel.loadData
    flag 5 (0x20L): viewModel
    flag 6 (0x40L): all bindings invalidated
  flag mapping end*/
}
