/*
 * Binds a BaseMsListViewModel and a click listener to a list screen with a title bar, a song count
 * label, a swipe-to-refresh list and a load-more view. The view model's data, loadData, isLode,
 * throwable and pageSize go to RvAdapter.bindRvData, and its loading flag drives the refresh
 * spinner. The click listener is set on the content layout and the load-more view. Bits 0x1 to
 * 0x10 mark the five observables, 0x20 the listener, 0x40 the view model and 0x80 invalidate-all.
 * executeBindings updates only the views whose mask meets the pending bits.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMsListViewModel;

public class MsListBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * title_bar and tv_song_count take slots 5 and 6 by id. They have no expressions bound and
     * keep their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_bar, 5);
        sViewsWithIds.put(R.id.tv_song_count, 6);
    }
    // views
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SuperTextView loadMoreView;
    @NonNull
    public final android.support.v4.widget.SwipeRefreshLayout refreshLayout;
    @NonNull
    public final com.dratavan.erban.base.TitleBar titleBar;
    @NonNull
    public final android.widget.TextView tvSongCount;
    // variables
    @Nullable
    private View.OnClickListener clickListener;
    @Nullable
    private BaseMsListViewModel viewModel;

    public MsListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 observable slots, matching local field ids 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5);
        // Seven views fill slots 0 to 6. Views found by binding tag get their tag reset to null
        // after the cast.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.recyclerView = (RecyclerView) bindings[3];
        this.recyclerView.setTag(null);
        this.loadMoreView = (SuperTextView) bindings[4];
        this.loadMoreView.setTag(null);
        this.refreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[2];
        this.refreshLayout.setTag(null);
        this.titleBar = (com.dratavan.erban.base.TitleBar) bindings[5];
        this.tvSongCount = (android.widget.TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x80 is set, but every mask below contains it, so one pass refreshes
                // all views including both click listeners.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else if (21 == variableId) {
            setViewModel((BaseMsListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x20 appears only in mask 0xa0, so a new listener is re-applied to both clickable views
     * without re-reading the view model.
     */
    public void setClick(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x40 lies in 0xdd and 0xc2 but not 0xa0, so swapping the view model re-registers all
     * five observables and leaves the listeners as they are.
     */
    public void setViewModel(@Nullable BaseMsListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onLoadDataChanged((ObservableArrayList) object, fieldId);
            case 1 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onIsLodeChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onDataChanged((ObservableArrayList) object, fieldId);
            case 4 :
                return onThrowableChanged((ObservableField<Throwable>) object, fieldId);
        }
        return false;
    }
    /**
     * Marks bit 0x1 only for field id 0, a whole-object change. Other ids return false and trigger
     * no rebind. The other four handlers do the same with bits 0x2 to 0x10.
     */
    private boolean onLoadDataChanged(ObservableArrayList retval, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onLoadingChanged(ObservableBoolean retval, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIsLodeChanged(ObservableBoolean retval, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onDataChanged(ObservableArrayList retval, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onThrowableChanged(ObservableField<Throwable> retval, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change reported during this pass sets a new
        // bit and is handled next time instead of being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variables for viewModel
        BaseMsListViewModel viewModel = this.viewModel;
        ObservableArrayList loadDataGet = null;
        int viewModelPageSize = 0;
        boolean isLodeGet = false;
        boolean viewModelLoadingGet = false;
        ObservableBoolean isLode = null;
        ObservableArrayList dataGet = null;
        ObservableBoolean viewModelLoading = null;
        Throwable throwableGet = null;
        ObservableField<Throwable> throwable = null;
        View.OnClickListener clickListener = this.clickListener;

        // 0xdf is 0xdd | 0xc2, every bit tied to the view model. A listener-only change, 0x20,
        // skips all view model reads.
        if ((dirtyFlags & 0xdfL) != 0) {


            // Example: if isLode fires, dirtyFlags is 0x4. 0x4 & 0xdd is nonzero, so all five list
            // values are re-read and passed on. 0x4 & 0xc2 is 0, so the spinner is untouched.
            if ((dirtyFlags & 0xddL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadData
                        loadDataGet = viewModel.loadData;
                        // read viewModel.pageSize
                        viewModelPageSize = viewModel.pageSize;
                        // read viewModel.isLode
                        isLode = viewModel.isLode;
                        // read viewModel.data
                        dataGet = viewModel.data;
                        // read viewModel.throwable
                        throwable = viewModel.throwable;
                    }
                // Each call targets a fixed slot, so call order does not matter for onFieldChange.
                // A null value leaves that slot without a listener.
                updateRegistration(0, loadDataGet);
                updateRegistration(2, isLode);
                updateRegistration(3, dataGet);
                updateRegistration(4, throwable);


                if (isLode != null) {
                    // read viewModel.isLode.get()
                    isLodeGet = isLode.get();
                }
                if (throwable != null) {
                    // read viewModel.throwable.get()
                    throwableGet = throwable.get();
                }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.loading;
                    }
                // loading has its own slot so its changes rerun only this narrower block and the
                // spinner.
                updateRegistration(1, viewModelLoading);


                if (viewModelLoading != null) {
                    // read viewModel.loading.get()
                    viewModelLoadingGet = viewModelLoading.get();
                }
            }
        }
        // 0xa0 is listener bit 0x20 plus invalidate-all 0x80.
        if ((dirtyFlags & 0xa0L) != 0) {

            this.contentLayout.setOnClickListener(clickListener);
            this.loadMoreView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xddL) != 0) {

            // With no view model, both lists and the throwable are null, isLode is false and
            // pageSize is 0.
            com.dratavan.erban.bindadapter.RvAdapter.bindRvData(this.recyclerView, dataGet, loadDataGet, isLodeGet, throwableGet, viewModelPageSize);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.refreshLayout.setRefreshing(viewModelLoadingGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
