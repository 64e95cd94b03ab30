/*
 * Shows a paged, pull-to-refresh list of friends from FamilyFriendListPresenter and hands a tapped
 * row's UserInfo straight to the hosting picker. refresh() replaces the list through showMembers,
 * and loadMore() appends through showMoreMembers. Failures come back through showError or
 * showMoreError. initiate() relies on the views that onFindViews() found first.
 */
package com.dratavan.erban.family.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.family.contract.FamilyMemberView;
import com.dratavan.erban.family.presenter.FamilyFriendListPresenter;
import com.dratavan.erban.family.view.activity.FamilySelectFriendActivity;
import com.dratavan.erban.family.view.adapter.FamilyFriendListAdapter;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

/**
 * The friends tab of the family invite picker, 20 a page; a tap offers the friend to the picker.
 */
@CreatePresenter(FamilyFriendListPresenter.class)
public class FriendListFragment extends BaseMvpFragment<FamilyMemberView, FamilyFriendListPresenter> implements FamilyMemberView {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FamilyFriendListAdapter adapter;

    public static FriendListFragment newInstance() {
        return new FriendListFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.frg_decoration_send_list;
    }

    @Override
    public void onFindViews() {
        swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh);
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    @Override
    public void initiate() {
        // The adapter starts empty; the first refresh fills it.
        adapter = new FamilyFriendListAdapter(mContext, null);
        adapter.setOnItemClickListener((a, view, position) -> {
            // The rows already hold UserInfo, so the item is passed on as it is, without the field
            // copy the fans tab makes. Only the host activity's type is checked.
            if (getActivity() instanceof FamilySelectFriendActivity) {
                ((FamilySelectFriendActivity) getActivity()).selectUser(adapter.getItem(position));
            }
        });
        adapter.setOnLoadMoreListener(() -> getMvpPresenter().loadMore(), recyclerView);
        swipeRefreshLayout.setOnRefreshListener(() -> getMvpPresenter().refresh());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // The loading state stays until showMembers or showError clears it.
        showLoading();
        getMvpPresenter().refresh();
    }

    @Override
    public void showMembers(List<UserInfo> memberList) {
        swipeRefreshLayout.setRefreshing(false);
        // A null or empty list shows the no-friends text; for example, zero friends never leaves a
        // blank list behind.
        if (CollectionUtils.isEmpty(memberList)) {
            showNoData(getString(R.string.no_frenids_text));
        } else {
            hideStatus();
            adapter.setNewData(memberList);
        }
    }

    @Override
    public void showMoreMembers(List<UserInfo> memberList) {
        if (CollectionUtils.isEmpty(memberList)) {
            // A null or empty page ends paging with loadMoreEnd(true); a non-empty page is
            // appended and the footer reset.
            adapter.loadMoreEnd(true);
        } else {
            adapter.addData(memberList);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showError(String error) {
        // On a failed refresh the existing rows stay; only the spinner and the loading state go,
        // and the error shows as a toast.
        swipeRefreshLayout.setRefreshing(false);
        hideStatus();
        toast(error);
    }

    @Override
    public void showMoreError(String error) {
        // A failed page marks only the footer as failed.
        adapter.loadMoreFail();
    }
}
