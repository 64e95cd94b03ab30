/*
 * Shows one period's contribution ranking for a room as a grid with pull-to-refresh. initiate
 * builds the grid and adapter, then starts a refresh; the refresh listener calls refresh or
 * loadData, which ask the presenter for the current page of the ranking type. The presenter
 * answers through showContributeData with data or onContributeUpdated with an error, and both end
 * whichever refresh or load-more animation matches the current page. The page field is the shared
 * cursor: refresh resets it to 1 and each non-empty result moves it on. Tapping a ranked entry
 * opens that user's card dialog.
 */
package com.dratavan.erban.avroom.contribute;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.RoomUserMenu;
import com.dratavan.erban.avroom.adapter.RoomConsumeListAdapter;
import com.dratavan.erban.avroom.presenter.RoomContributeListPresenter;
import com.dratavan.erban.avroom.view.ContributeView;
import com.dratavan.erban.avroom.widget.UserCardItem;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.ui.widget.UserCardDialog;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_core.room.bean.RoomContributeUserInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献值
 */
@CreatePresenter(RoomContributeListPresenter.class)
public class RoomContributeListFragment extends BaseMvpFragment<ContributeView, RoomContributeListPresenter>
        implements
        BaseQuickAdapter.OnItemClickListener, ContributeView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RoomConsumeListAdapter adapter;

    private List<RoomContributeUserInfo> userList;
    /**
     * Next page to request, starting at 1; it only advances after a page that returned entries.
     */
    private int page = 1;
    private String type;// day/week/total

    private View emptyView;

    /**
     * Stores the ranking type under the "type" argument key, which onInitArguments reads back; the
     * tab host passes "day", "week" or "total".
     */
    public static RoomContributeListFragment newInstance(String type) {
        RoomContributeListFragment fragment = new RoomContributeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        type = bundle.getString("type");
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
        refreshLayout = mView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onSetListener() {
        // Only pull-to-refresh is turned on here, so new data normally arrives through onRefresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    refreshLayout.finishLoadMore();
                } else {
                    // With an empty list the onLoadMore callback requests nothing; otherwise it loads the
                    // current page, while onRefresh goes through refresh and restarts at page 1.
                    if (CollectionUtils.isEmpty(adapter.getData())) {
                        refreshLayout.finishLoadMore();
                    } else {
                        loadData();
                    }
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Offline, the pull animation is stopped at once and the page counter is left
                // unchanged.
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    refreshLayout.finishRefresh();
                } else {
                    refresh();
                }
            }
        });
    }

    @Override
    public void initiate() {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_item_room_consume_list_empty, null, false);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new RoomConsumeListAdapter(mContext);
        // The first three positions take one of the three columns each and so share the top row;
        // from position 3 on, each item spans all three columns. For example, positions 0, 1 and 2
        // fill row one and position 3 gets a row to itself.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                if (i < 3) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Starts a refresh after a 100 ms delay, which fires onRefresh and thus the first load of
        // page 1.
        refreshLayout.autoRefresh(100);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.common_refresh_recycler_view;
    }

    public void refresh() {
        page = 1;
        loadData();
    }

    public void loadData() {
        getMvpPresenter().loadSingleRoomRanking(page, type);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<RoomContributeUserInfo> data = this.adapter.getData();
        // Entries flagged by isHide or isEmptyBean get no dialog.
        if (!CollectionUtils.isEmpty(data)) {
            RoomContributeUserInfo item = data.get(position);
            if (!item.isHide() && !item.isEmptyBean()) {
                // The menu and dialog are built for the tapped user's uid.
                List<UserCardItem> list = RoomUserMenu.buildFullMenu(mContext, item.getUid(),
                        false, true, false, null);
                UserCardDialog dialog = new UserCardDialog(mContext, item.getUid(),
                        list, true);
                dialog.show();
            }
        }
    }

    @Override
    public void showContributeData(RoomContributeDataInfo roomContributeDataInfo) {
        ArrayList<RoomContributeUserInfo> rankings = roomContributeDataInfo.getRankings();
        if (!CollectionUtils.isEmpty(rankings)) {// 有数据
            // Page 1 replaces the whole list through setRankings; later pages append to both
            // userList and the adapter.
            if (page == 1) {// 刷新
                userList = roomContributeDataInfo.getRankings();
                setRankings(roomContributeDataInfo);
                refreshLayout.finishRefresh();
            } else {
                userList.addAll(rankings);
                adapter.addData(rankings);
                refreshLayout.finishLoadMore(0);
            }
            // Advances only on a non-empty result, so an empty page is asked for again next time.
            // For example, a first refresh that returns 10 entries sets page to 2, and the next
            // loadData requests page 2.
            page++;
        } else {// 无数据
            // An empty first page clears userList and still goes through setRankings, so the
            // adapter is reset instead of keeping old rows.
            if (page == 1) {
                userList = null;
                refreshLayout.finishRefresh();
                setRankings(roomContributeDataInfo);
            } else {
                refreshLayout.finishLoadMore(0);
            }
        }
    }

    private void setRankings(RoomContributeDataInfo data) {
        ArrayList<RoomContributeUserInfo> rankings = data.getRankings();
        // A null rankings list becomes an empty one, so padAndMarkRankings and setNewData always
        // receive a list.
        if (rankings == null) {
            rankings = new ArrayList<>();
        }
        // The rankings pass through RoomCharmRankingFragment.padAndMarkRankings before the adapter
        // gets them.
        RoomCharmRankingFragment.padAndMarkRankings(rankings);
        adapter.setNewData(rankings);
    }

    @Override
    public void onContributeUpdated(int uid, String error) {
        // On an error the page counter is not changed, so the next attempt asks for the same page
        // again.
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore(0);
        }
    }
}
