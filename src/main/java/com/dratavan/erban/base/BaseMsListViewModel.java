/*
 * Same paged-list loader as BaseListViewModel, but it holds a binding passed to the constructor,
 * also applies RxHelper's scheduler transformer and shows no toast on error. The two-argument
 * loadData subscribes on the caller's behalf, bound to a lifecycle, so callers read results from
 * the observable fields.
 */
package com.dratavan.erban.base;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.List;

public abstract class BaseMsListViewModel<V extends ViewDataBinding, D> {

    public abstract Single<ServiceResult<List<D>>> getSingle();

    public V mBinding;
    public int page = 1;
    public int pageSize = 20;

    public ObservableBoolean loading = new ObservableBoolean(false);
    public ObservableBoolean isLode = new ObservableBoolean(false);
    public ObservableArrayList<D> data = new ObservableArrayList<>();
    public ObservableArrayList<D> loadData = new ObservableArrayList<>();
    public ObservableField<Throwable> throwable = new ObservableField<>();

    public BaseMsListViewModel(V mBinding) {
        this.mBinding = mBinding;
    }

    public Single<List<D>> loadData(boolean loadMore) {
        isLode.set(loadMore);
        if (loadMore)
            page++;
        else {
            // A refresh restarts at page 1; a load-more advances page before the request, and a
            // failure undoes it.
            page = 1;
            loading.set(true);
        }
        // handleBeanData unwraps the ServiceResult into the plain list before the success and
        // error hooks see it.
        return getSingle()
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers())
                .doAfterTerminate(() -> {
                    loading.set(false);
                })
                .doOnSuccess(strings -> {
                    throwable.set(null);
                    loadData.clear();
                    loadData.addAll(strings);
                    // A refresh replaces data and a load-more appends, while loadData holds only
                    // the page just received.
                    if (!loadMore){
                        data.clear();
                    }
                    data.addAll(strings);

                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // The error is only stored in throwable for bound views to show.
                        loading.set(false);
                        if (loadMore)
                            page--;
                        BaseMsListViewModel.this.throwable.set(throwable);
                    }
                });
    }

    /**
     * Both callbacks are empty because all state changes happen in the side effects of
     * loadData(boolean); supplying an error consumer keeps a failure from reaching RxJava's global
     * error handler.
     */
    public <E>  void loadData(LifecycleProvider<E> e,boolean loadMore) {
        loadData(loadMore)
                .compose(e.bindToLifecycle())
                .subscribe(list -> {
                }, t -> {
                });
    }
}
