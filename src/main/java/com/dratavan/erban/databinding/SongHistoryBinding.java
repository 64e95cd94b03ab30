/*
 * Binds a layout containing an EditText, a FlexboxLayout, a RecyclerView and a SwipeRefreshLayout
 * to a list view model and a click listener. Five observables read from the view model (loadData,
 * loading, isLode, data, throwable) are registered as local fields 0 to 4. A whole-object change
 * on any of them sets that observable's dirty bit through onFieldChange. executeBindings takes the
 * bits, then re-reads and re-registers only the groups those bits cover. It then attaches the
 * listener to four views, passes the list state to RvAdapter.bindRvData for the RecyclerView, and
 * sets the refresh indicator from loading.
 */
package com.dratavan.erban.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.R;

public class SongHistoryBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 7 to 10 are found by id. Slots 0 to 6 are the root and the views reached through
        // binding tags, which the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 7);
        sViewsWithIds.put(R.id.ll_history, 8);
        sViewsWithIds.put(R.id.fbl_history, 9);
        sViewsWithIds.put(R.id.tv_song_count, 10);
    }

    @NonNull
    public final android.widget.EditText etSearch;
    @NonNull
    public final com.google.android.flexbox.FlexboxLayout fblHistory;
    @NonNull
    public final android.widget.ImageButton ibSearch;
    @NonNull
    public final android.widget.ImageView ivClear;
    @Nullable
    private android.view.View.OnClickListener mClickListener;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.LinearLayout llHistory;

    /**
     * Dirty bit 0x40. A new view model causes every observable to be read again and re-registered.
     */
    @Nullable
    private com.dratavan.erban.base.BaseMsListViewModel mViewModel;
    /**
     * Bits: 0x1 loadData, 0x2 loading, 0x4 isLode, 0x8 data, 0x10 throwable, 0x20 click listener,
     * 0x40 view model, 0x80 full rebind.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvSongs;

    @NonNull
    public final com.coorchice.library.SuperTextView stvAction;
    @NonNull
    public final com.dratavan.erban.base.TitleBar titleBar;
    @NonNull
    public final android.widget.TextView tvSongCount;
    @NonNull
    public final android.support.v4.widget.SwipeRefreshLayout srlRefresh;

    public SongHistoryBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // The 5 reserves listener slots for local field ids 0 to 4, which updateRegistration and
        // onFieldChange use.
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.etSearch = (android.widget.EditText) bindings[1];
        this.etSearch.setTag(null);
        this.fblHistory = (com.google.android.flexbox.FlexboxLayout) bindings[9];
        this.ibSearch = (android.widget.ImageButton) bindings[2];
        this.ibSearch.setTag(null);
        this.ivClear = (android.widget.ImageView) bindings[4];
        this.ivClear.setTag(null);
        this.llHistory = (android.widget.LinearLayout) bindings[8];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvSongs = (android.support.v7.widget.RecyclerView) bindings[6];
        this.rvSongs.setTag(null);
        this.srlRefresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[5];
        this.srlRefresh.setTag(null);
        this.stvAction = (com.coorchice.library.SuperTextView) bindings[10];
        this.titleBar = (com.dratavan.erban.base.TitleBar) bindings[7];
        this.tvSongCount = (android.widget.TextView) bindings[3];
        this.tvSongCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 appears in every mask tested in executeBindings, so setting it rebinds
            // everything.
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
        boolean variableSet = true;
        if (2 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else if (21 == variableId) {
            setViewModel((com.dratavan.erban.base.BaseMsListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setViewModel(@Nullable com.dratavan.erban.base.BaseMsListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 loadData, 1 loading, 2 isLode,
        // 3 data, 4 throwable. Any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelLoadData((android.databinding.ObservableArrayList) object, fieldId);
            case 1:
                return onChangeViewModelLoading((android.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelIsLode((android.databinding.ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModelData((android.databinding.ObservableArrayList) object, fieldId);
            case 4:
                return onChangeViewModelThrowable((android.databinding.ObservableField<java.lang.Throwable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoadData(android.databinding.ObservableArrayList ViewModelLoadData, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0x1 and returns true, which schedules a
        // rebind. Other field ids are ignored.
        if (fieldId == com.dratavan.erban.BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoading(android.databinding.ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == com.dratavan.erban.BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLode(android.databinding.ObservableBoolean ViewModelIsLode, int fieldId) {
        if (fieldId == com.dratavan.erban.BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelData(android.databinding.ObservableArrayList ViewModelData, int fieldId) {
        if (fieldId == com.dratavan.erban.BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelThrowable(android.databinding.ObservableField<java.lang.Throwable> ViewModelThrowable, int fieldId) {
        if (fieldId == com.dratavan.erban.BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the view model or one of its observables is null. In that case
        // nulls, false and a page size of 0 reach the list adapter and the refresh view.
        android.databinding.ObservableArrayList viewModelLoadData = null;
        com.dratavan.erban.base.BaseMsListViewModel viewModel = mViewModel;
        java.lang.Throwable viewModelThrowableGet = null;
        boolean viewModelLoadingGet = false;
        android.view.View.OnClickListener clickListener = mClickListener;
        boolean viewModelIsLodeGet = false;
        android.databinding.ObservableArrayList viewModelData = null;
        android.databinding.ObservableBoolean viewModelLoading = null;
        android.databinding.ObservableBoolean viewModelIsLode = null;
        int viewModelPageSize = 0;
        android.databinding.ObservableField<java.lang.Throwable> viewModelThrowable = null;

        // 0xdf is every bit except the listener bit 0x20, so a listener-only change skips all view
        // model reads.
        if ((dirtyFlags & 0xdfL) != 0) {


            // 0xdd covers loadData, isLode, data, throwable, the view model and a full rebind. A
            // change to loading alone (0x2) does not enter this block.
            if ((dirtyFlags & 0xddL) != 0) {

                    // pageSize is a plain field, not an observable. Its new value is seen only
                    // when one of the 0xdd bits causes this read.
                    if (viewModel != null) {
                        // read viewModel.loadData
                        viewModelLoadData = viewModel.loadData;
                        // read viewModel.pageSize
                        viewModelPageSize = viewModel.pageSize;
                        // read viewModel.isLode
                        viewModelIsLode = viewModel.isLode;
                        // read viewModel.data
                        viewModelData = viewModel.data;
                        // read viewModel.throwable
                        viewModelThrowable = viewModel.throwable;
                    }
                    // Registering even a null value drops the listener on whatever observable held
                    // that slot before. So a replaced view model stops driving this binding.
                    updateRegistration(0, viewModelLoadData);
                    updateRegistration(2, viewModelIsLode);
                    updateRegistration(3, viewModelData);
                    updateRegistration(4, viewModelThrowable);


                    if (viewModelIsLode != null) {
                        // read viewModel.isLode.get()
                        viewModelIsLodeGet = viewModelIsLode.get();
                    }
                    if (viewModelThrowable != null) {
                        // read viewModel.throwable.get()
                        viewModelThrowableGet = viewModelThrowable.get();
                    }
            }
            // 0xc2 covers loading, the view model or a full rebind. This group is read separately
            // from the list group above.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.loading;
                    }
                    updateRegistration(1, viewModelLoading);


                    if (viewModelLoading != null) {
                        // read viewModel.loading.get()
                        viewModelLoadingGet = viewModelLoading.get();
                    }
            }
        }
        // 0xa0 is the listener bit or a full rebind.
        if ((dirtyFlags & 0xa0L) != 0) {
            this.etSearch.setOnClickListener(clickListener);
            this.ibSearch.setOnClickListener(clickListener);
            this.ivClear.setOnClickListener(clickListener);
            this.tvSongCount.setOnClickListener(clickListener);
        }
        // For example, loading.set(true) marks only 0x2. Since 0x2 & 0xdd is zero this call is
        // skipped, while 0x2 & 0xc2 is nonzero, so only the refresh indicator changes.
        if ((dirtyFlags & 0xddL) != 0) {
            com.dratavan.erban.bindadapter.RvAdapter.bindRvData(this.rvSongs, viewModelData, viewModelLoadData, viewModelIsLodeGet, viewModelThrowableGet, viewModelPageSize);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.srlRefresh.setRefreshing(viewModelLoadingGet);
        }
    }
}
