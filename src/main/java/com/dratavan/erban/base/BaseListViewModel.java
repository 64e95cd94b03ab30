/*
 * Generic paged-list loader: subclasses supply getSingle for the current page, and loadData wraps
 * it so that page, loading, throwable, the accumulated data list and the latest page in loadData
 * are updated as side effects. Nothing runs until the caller subscribes to the returned Single.
 */
package com.dratavan.erban.base;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.List;

public abstract class BaseListViewModel<D> {

    public abstract Single<ServiceResult<List<D>>> getSingle();

    public int page = 1;
    public int pageSize = 20;

    public ObservableBoolean loading = new ObservableBoolean(false);
    public ObservableBoolean isLode = new ObservableBoolean(false);
    public ObservableArrayList<D> data = new ObservableArrayList<>();
    public ObservableArrayList<D> loadData = new ObservableArrayList<>();
    public ObservableField<Throwable> throwable = new ObservableField<>();

    public Single<List<D>> loadData(boolean loadMore) {
        // A refresh resets page to 1 and raises loading; a load-more only advances page, so
        // loading stays false for it.
        isLode.set(loadMore);
        if (loadMore)
            page++;
        else {
            page = 1;
            loading.set(true);
        }
        return getSingle()
                .compose(RxHelper.handleBeanData())
                .doAfterTerminate(() -> {
                    loading.set(false);
                })
                .doOnSuccess(strings -> {
                    throwable.set(null);
                    loadData.clear();
                    loadData.addAll(strings);
                    // A refresh drops the old items first; a load-more appends, e.g. two pages of
                    // 20 leave 40 items in data while loadData holds the last 20.
                    if (!loadMore){
                        data.clear();
                    }
                    data.addAll(strings);

                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), throwable.getMessage());
                        loading.set(false);
                        // Undoes the earlier increment so a retry requests the same page: page 3
                        // becomes 4 for the request and returns to 3 on failure.
                        if (loadMore) {
                            page--;
                        }
                        BaseListViewModel.this.throwable.set(throwable);
                    }
                });
    }
}
