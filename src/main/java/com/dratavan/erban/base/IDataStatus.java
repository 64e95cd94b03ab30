/*
 * Every screen status that BaseFragment draws is declared here. Overloads with no view argument
 * act on the screen's root view, and the page methods act on the load-more footer instead. The
 * three listeners are the callbacks that those status views' buttons invoke.
 */
package com.dratavan.erban.base;

import android.view.View;

/**
 * The loading / reload / no-data / network-error states a screen shows in its status_layout,
 * and the listeners those states call back.
 */
public interface IDataStatus {

    /**
     * Called when a reload, no-data or network-error view is clicked.
     */
    View.OnClickListener getLoadListener();

    /**
     * Given to the retry button that showPageError shows.
     */
    View.OnClickListener getLoadMoreListener();

    View.OnClickListener getNoMobileLiveDataListener();

    void showLoading();

    void showLoading(View view);

    void showLoading(int imgRes, int strRes);

    void showLoading(View view, int imgRes, int strRes);

    void showReload();

    void showReload(int imgRes, int strRes);

    void showReload(View view, int imgRes, int strRes);

    void showNoData();

    void showNoData(CharSequence content);

    void showNoData(int imgRes, CharSequence content);

    void showNoData(View view, int imgRes, CharSequence content);

    void showNoLogin();

    void showNetworkErr();

    /**
     * Removes whichever status view is showing.
     */
    void hideStatus();

    /**
     * tips is passed on to the load-more footer's retry state.
     */
    void showPageError(int tips);

    void showPageError(View view, int tips);

    void showPageLoading();
}
