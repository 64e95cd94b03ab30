/*
 * Screen with a pull-to-refresh list of top messages, whose loading is handed to the presenter
 * named in the annotation. onCreate sets the layout and title and then looks up the views, which
 * has to come after setContentView. Pulling down or retrying asks the presenter to load again.
 */
package com.pelridor.erban.home.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.libcommon.base.annotation.CreatePresenter;
import com.pelridor.xchat_core.home.presenter.ErbanTopMessagePresenter;
import com.pelridor.xchat_core.home.view.IErbanTopMessageView;

@CreatePresenter(ErbanTopMessagePresenter.class)
public class ErbanTopMessageActivity extends BaseMvpActivity<IErbanTopMessageView, ErbanTopMessagePresenter> implements SwipeRefreshLayout.OnRefreshListener, IErbanTopMessageView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erban_top_message);
        setTitleBar("兔兔头条");
        showGiftDialog();
    }

    /**
     * Has to run after setContentView. It stores the refresh layout so that onRefresh can stop its
     * spinner later.
     */
    private void showGiftDialog() {
        refreshLayout = (SwipeRefreshLayout) findViewById(com.pelridor.tutu.R.id.gu);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(com.pelridor.tutu.R.id.fz);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        showDefaultStatus();
        getMvpPresenter().loadTopMessageData();
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isNetAvailable(this)) {
            getMvpPresenter().loadTopMessageData();
        } else {
            // With no network no load starts, so the spinner is stopped here; otherwise it would
            // keep spinning.
            refreshLayout.setRefreshing(false);
        }
    }
}
