/*
 * Shows a paged, pull-to-refresh list of fans and hands a tapped fan to the hosting picker as a
 * UserInfo. The presenter does the loading: refresh() replaces the list and loadMore() appends to
 * it. It answers through the four FamilyFansListView callbacks, each of which ends either the
 * refresh spinner or the load-more footer. initiate() must run after onFindViews(), since it wires
 * listeners onto the views found there.
 */
package com.dratavan.erban.family.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.family.contract.FamilyFansListView;
import com.dratavan.erban.family.presenter.FamilyFansListPresenter;
import com.dratavan.erban.family.view.activity.FamilySelectFriendActivity;
import com.dratavan.erban.family.view.adapter.FamilyFansViewAdapter;
import com.dratavan.xchat_android_core.user.bean.FansInfo;
import com.dratavan.xchat_android_core.user.bean.FansListInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

/**
 * The fans tab of the family invite picker, 20 a page; a tap offers the fan to the picker.
 */
@CreatePresenter(FamilyFansListPresenter.class)
public class FansListFragment extends BaseMvpFragment<FamilyFansListView, FamilyFansListPresenter> implements FamilyFansListView {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FamilyFansViewAdapter adapter;

    public static FansListFragment newInstance() {
        return new FansListFragment();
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
        // The adapter starts with no data; the first refresh fills it.
        adapter = new FamilyFansViewAdapter(null);
        adapter.setOnItemClickListener((a, view, position) -> {
            FansInfo info = adapter.getItem(position);
            // The tap does nothing when the position has no item, or when the fragment sits in any
            // other activity, so the cast below cannot fail.
            if (info != null && getActivity() instanceof FamilySelectFriendActivity) {
                // Only uid, nick and avatar are copied from the FansInfo; every other UserInfo
                // field keeps its default.
                UserInfo user = new UserInfo();
                user.setUid(info.getUid());
                user.setNick(info.getNick());
                user.setAvatar(info.getAvatar());
                ((FamilySelectFriendActivity) getActivity()).selectUser(user);
            }
        });
        adapter.setOnLoadMoreListener(() -> getMvpPresenter().loadMore(), recyclerView);
        swipeRefreshLayout.setOnRefreshListener(() -> getMvpPresenter().refresh());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // The loading state stays until onRefreshSuccess clears it (hideStatus or showNoData) or
        // onRefreshFail hides it.
        showLoading();
        getMvpPresenter().refresh();
    }

    @Override
    public void onRefreshSuccess(FansListInfo info) {
        swipeRefreshLayout.setRefreshing(false);
        // A null answer and an empty fan list both count as no fans: a list of size 0 shows the
        // no-fans text rather than an empty list.
        if (info == null || CollectionUtils.isEmpty(info.getFansList())) {
            showNoData(getString(R.string.no_fan_text));
        } else {
            hideStatus();
            adapter.setNewData(info.getFansList());
        }
    }

    @Override
    public void onLoadMoreSuccess(FansListInfo info) {
        if (info == null || CollectionUtils.isEmpty(info.getFansList())) {
            // A null or empty page is taken as the end of the list and reported with
            // loadMoreEnd(true) instead of being appended.
            adapter.loadMoreEnd(true);
        } else {
            adapter.addData(info.getFansList());
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefreshFail(String error) {
        swipeRefreshLayout.setRefreshing(false);
        // A failed refresh keeps the rows already shown; it only clears the loading state and
        // shows the error as a toast.
        hideStatus();
        toast(error);
    }

    @Override
    public void onLoadMoreFail(String error) {
        // A failed page only marks the footer as failed; rows already loaded stay.
        adapter.loadMoreFail();
    }
}
