/*
 * Shows the current user's IM blacklist in a list. onCreate builds the list and starts a fetch
 * from BlackListManager. A result goes to showBlackList, which shows either the empty view or the
 * filled adapter. A failure goes to onLoadError, which shows the network-error status and a toast.
 * onReloadDate runs the same fetch again, starting from the loading status.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

/**
 * 黑名单管理: the users on my NIM blacklist, each removable by a swipe.
 */
public class BlackListManageActivity extends BaseActivity implements View.OnClickListener, BlackListLoadView {

    private BlackListAdapter adapter;

    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, BlackListManageActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an open instance of this screen and closes the
        // screens above it, so the screen is not stacked twice.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_black_list_manage);
        initView();
    }

    private void initView() {
        showLoading();
        findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new BlackListAdapter(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Must run after the adapter is set, because showBlackList fills it.
        loadBlackList();
    }

    private void loadBlackList() {
        // bindToLifecycle ties the subscription to this activity's lifecycle, so the callback
        // stops once the activity ends.
        BlackListManager.getInstance().fetchBlackListUsers().compose(bindToLifecycle())
                .subscribe((users, e) -> {
                    if (e != null) {
                        onLoadError(e);
                    } else {
                        showBlackList(users);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void showBlackList(List<NimUserInfo> users) {
        // A null list and an empty list both end at the no-data view, and the adapter keeps
        // whatever it held before.
        if (CollectionUtils.isEmpty(users)) {
            showNoData();
        } else {
            hideStatus();
            adapter.setData(users);
        }
    }

    @Override
    public void onLoadError(Throwable e) {
        showNetworkErr();
        toast("获取黑名单失败");
    }

    @Override
    public void onReloadDate() {
        // Back to the loading status so the network-error view is replaced while reloading.
        showLoading();
        loadBlackList();
    }
}
