/*
 * Binds a KtvRoomMusicViewModel to a song list screen. The view model's data, loadData, isLode,
 * throwable and pageSize feed RvAdapter.bindRvData on the RecyclerView, and its loading flag
 * drives the SwipeRefreshLayout spinner. Each change sets one bit in mDirtyFlags: setViewModel
 * sets one, onFieldChange sets one when a registered observable fires, and invalidateAll sets one.
 * requestRebind later runs executeBindings, which takes the bits and re-reads and re-registers
 * only the groups they touch.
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

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.ktv.KtvRoomMusicViewModel;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;

public class KtvMusicListBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps R.id.title_bar to binding slot 3. The root, swipe refresh and recycler views in slots 0
     * to 2 have no entry here and are found by their binding tags, which is why only they get
     * setTag(null) below.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_bar, 3);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final com.dratavan.erban.base.TitleBar titleBar;
    // variables
    @Nullable
    private View.OnClickListener clickListener;
    /**
     * May be null; executeBindings then passes null lists, a null throwable, false and zero to the
     * views.
     */
    @Nullable
    private KtvRoomMusicViewModel viewModel;

    public KtvMusicListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of observable listener slots, local field ids 0 to 4, shared by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        this.swipeRefresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[1];
        this.swipeRefresh.setTag(null);
        this.titleBar = (com.dratavan.erban.base.TitleBar) bindings[3];
        setRootTag(root);
        // Marks everything dirty so the first pass sets every bound view even if no variable is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 is the invalidate-all bit. Every mask tested in executeBindings
                // includes it, so assigning instead of OR-ing still forces a full pass.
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
            setClickListener((View.OnClickListener) variable);
        }
        else if (21 == variableId) {
            setViewModel((KtvRoomMusicViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Bit 0x40 lies in both the list mask 0xdd and the loading mask 0xc2, so a new view model
     * re-reads and re-registers all five observables.
     */
    public void setViewModel(@Nullable KtvRoomMusicViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases follow the slots used by updateRegistration: 0 loadData, 1 loading, 2 isLode, 3
        // data, 4 throwable. Returning true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onLoadDataChanged((ObservableArrayList<MusicInfo>) object, fieldId);
            case 1 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onIsLodeChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onDataChanged((ObservableArrayList<MusicInfo>) object, fieldId);
            case 4 :
                return onThrowableChanged((ObservableField<Throwable>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, a whole-object change, marks bit 0x1. Other ids return false and schedule
     * nothing. The next four handlers do the same with bits 0x2, 0x4, 0x8 and 0x10.
     */
    private boolean onLoadDataChanged(ObservableArrayList<MusicInfo> retval, int fieldId) {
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
    private boolean onDataChanged(ObservableArrayList<MusicInfo> retval, int fieldId) {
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
        // Bits are copied and zeroed under the lock before any read, so a change reported during
        // this pass sets a fresh bit for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variables for viewModel
        KtvRoomMusicViewModel viewModel = this.viewModel;
        int viewModelPageSize = 0;
        boolean isLodeGet = false;
        boolean viewModelLoadingGet = false;
        ObservableBoolean isLode = null;
        ObservableArrayList<MusicInfo> dataGet = null;
        ObservableField<Throwable> throwable = null;
        ObservableBoolean viewModelLoading = null;
        Throwable throwableGet = null;
        ObservableArrayList<MusicInfo> loadDataGet = null;

        if ((dirtyFlags & 0xdfL) != 0) {


            // 0xdd covers invalidate-all, the view model, throwable, data, isLode and loadData.
            // Example: if only loading fired, dirtyFlags is 0x2, so 0x2 & 0xdd is 0 and bindRvData
            // is skipped, while 0x2 & 0xc2 lets the spinner update.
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
                // Each call moves the listener in that slot to the current object and drops the
                // old one. With a null view model the slots end up holding nothing.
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
                updateRegistration(1, viewModelLoading);


                if (viewModelLoading != null) {
                    // read viewModel.loading.get()
                    viewModelLoadingGet = viewModelLoading.get();
                }
            }
        }
        if ((dirtyFlags & 0xddL) != 0) {

            com.dratavan.erban.bindadapter.RvAdapter.bindRvData(this.recyclerView, dataGet, loadDataGet, isLodeGet, throwableGet, viewModelPageSize);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // Gets false when the view model or its loading field is null, which hides the
            // spinner.
            this.swipeRefresh.setRefreshing(viewModelLoadingGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
