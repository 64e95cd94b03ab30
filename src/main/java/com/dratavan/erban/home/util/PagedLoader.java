/*
 * Fetches pages from a PageSource one request at a time, and results are delivered on the Android
 * main thread. While a request is running, another call returns an error Single without touching
 * the source. pageIndex only moves forward on success, so a failed page is asked for again by the
 * next loadNextPage, and loadFirstPage resets it to 1.
 */
package com.dratavan.erban.home.util;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 分页数据加载辅助类
 *
 */

public class PagedLoader<T> {

    private PageSource<T> source;
    private int pageIndex = 1;
    private boolean loading = false;

    public PagedLoader(PageSource<T> source) {
        this.source = source;
    }

    public Single<T> loadFirstPage() {
        pageIndex = 1;
        return requestPage(pageIndex);
    }

    public Single<T> loadNextPage() {
        return requestPage(pageIndex);
    }

    private Single<T> requestPage(int index) {
        if (loading)
            return Single.error(new Throwable("正在加载中..."));
        // The flag is set when the Single is built and cleared only when it terminates, so callers
        // must subscribe to each returned Single.
        loading = true;
        return source.fetchPage(index).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
                // After page 1 has loaded, pageIndex becomes 2, so loadNextPage asks for
                // page 2.
                pageIndex++;
            }
        }).doAfterTerminate(new Action() {
            @Override
            public void run() throws Exception {
                loading = false;
            }
        });
    }


    public interface PageSource<T> {
        Single<T> fetchPage(int page);
    }


}
