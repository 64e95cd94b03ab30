/*
 * Shows one charm ranking list for the current room, with the period chosen by the "type"
 * argument, in a three-column grid where the first three entries share a row and the rest take
 * full rows. A delayed auto refresh starts the first load. Each refresh fetches the first 20
 * entries for the current room's uid, passes a non-empty list through padAndMarkRankings, and
 * replaces the adapter data. Taps on real entries open a user card, and hidden or padding entries
 * do nothing.
 */
package com.dratavan.erban.avroom.contribute;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.RoomUserMenu;
import com.dratavan.erban.avroom.adapter.RoomConsumeListAdapter;
import com.dratavan.erban.avroom.widget.UserCardItem;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.databinding.SmartRefreshRecyclerBinding;
import com.dratavan.erban.ui.widget.UserCardDialog;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_core.room.bean.RoomContributeUserInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.RoomCharmModel;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_room_charm_ranking_list)
public class RoomCharmRankingFragment extends BaseBindingFragment<SmartRefreshRecyclerBinding> implements BaseQuickAdapter.OnItemClickListener {

    private RoomConsumeListAdapter adapter;

    private View emptyView;

    public static Fragment newInstance(String type) {
        Fragment fragment = new RoomCharmRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initiate() {
        // Inflated once without a parent and reused as the adapter's empty view.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_item_room_consume_list_empty, null, false);

        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new RoomConsumeListAdapter(mContext);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Positions 0–2 each take one of three columns and form the first row, and every
                // later position fills a whole row; padAndMarkRankings makes sure those first
                // three slots exist.
                return i < 3 ? 1 : 3;
            }
        });
        mBinding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        mBinding.smartRefreshLayout.setEnableRefresh(true);
        mBinding.smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadRankings();
            }
        });
        // Fires the refresh listener after 100 ms, which performs the first load.
        mBinding.smartRefreshLayout.autoRefresh(100);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        List<RoomContributeUserInfo> allData = adapter.getData();
        if (CollectionUtils.isEmpty(allData)) {
            return;
        }
        RoomContributeUserInfo contributeBean = allData.get(i);
        // Hidden users and the padding entries added by padAndMarkRankings have no user card.
        if (contributeBean.isHide() || contributeBean.isEmptyBean()) {
            return;
        }

        List<UserCardItem> cardInfos = RoomUserMenu.buildFullMenu(mContext, contributeBean.getUid(), false, true,
                false, null);
        UserCardDialog mUserCardDialog = new UserCardDialog(mContext, contributeBean.getUid(), cardInfos, true);
        mUserCardDialog.show();
    }

    private void loadRankings() {
        String type = getArguments().getString("type");
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Without a current room the spinner is stopped and nothing is requested.
        if (null == roomInfo) {
            mBinding.smartRefreshLayout.finishRefresh();
            return;
        }
        // Requests page 1 with size 20; bindUntilEvent ends the subscription when the fragment is
        // destroyed, so a late result does not reach the binding.
        RoomCharmModel.get().getRoomCharmList(String.valueOf(roomInfo.getUid()), 1, 20, type)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<RoomContributeDataInfo>>() {
                    @Override
                    public void onSuccess(ServiceResult<RoomContributeDataInfo> o) {
                        onRankingsLoaded(o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void onRankingsLoaded(ServiceResult<RoomContributeDataInfo> data){
                        // The spinner stops before the result is checked, so failed responses also
                        // end the refresh.
                        mBinding.smartRefreshLayout.finishRefresh();
                        if (data.isSuccess()) {
                            ArrayList<RoomContributeUserInfo> roomContributeUserInfos = data.getData().getRankings();
                            if (roomContributeUserInfos != null) {
                                // Data is applied on every load, so a refresh replaces the shown list.
                                boolean empty = roomContributeUserInfos.size() == 0;
                                if (!empty) {
                                    padAndMarkRankings(roomContributeUserInfos);
                                }
                                adapter.setNewData(roomContributeUserInfos);

                                // Only an empty result installs the empty view.
                                if (empty) {
                                    adapter.setEmptyView(emptyView);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBinding.smartRefreshLayout.finishRefresh();
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Pads the list in place to at least three entries with empty placeholders, moves the top
     * entry into the middle of the first row by swapping the first two, then tags the first three
     * as item type 1 and the rest as type 2. Example: [A,B,C,D] becomes [B,A,C,D] with types
     * 1,1,1,2, and [A] becomes [e,A,e] with every type 1.
     */
    public static void padAndMarkRankings(List<RoomContributeUserInfo> roomContributeUserInfos) {
        if (roomContributeUserInfos == null) {
            roomContributeUserInfos = new ArrayList<RoomContributeUserInfo>();
        }
        final int n = roomContributeUserInfos.size();
        final int fullSize = 3;
        for (int i = n; i < fullSize; ++i) {
            roomContributeUserInfos.add(new RoomContributeUserInfo(true));
        }

        // Removing index 0 and reinserting it at index 1 swaps the first two entries; the padding
        // above guarantees index 1 exists.
        RoomContributeUserInfo first = roomContributeUserInfos.get(0);
        roomContributeUserInfos.remove(0);
        roomContributeUserInfos.add(1, first);
        for (int i = 0; i < roomContributeUserInfos.size(); ++i) {
            if (i < 3) {
                roomContributeUserInfos.get(i).setItemType(1);
            } else {
                roomContributeUserInfos.get(i).setItemType(2);
            }
        }
    }

}
