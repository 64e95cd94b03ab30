/*
 * Lists the users the current user follows, in pages from FamilyAttentionPresenter, and hands a
 * tapped user to the host picker activity. initiate wires the listeners, shows the loading state
 * and asks for the first page. The presenter then answers through the four view callbacks. Refresh
 * results replace the list, while load-more results are appended or end paging. onFindViews must
 * run before initiate, because initiate uses both views.
 */
package com.dratavan.erban.family.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.family.contract.FamilyAttentionView;
import com.dratavan.erban.family.presenter.FamilyAttentionPresenter;
import com.dratavan.erban.family.view.activity.FamilySelectFriendActivity;
import com.dratavan.erban.family.view.adapter.FamilyAttentionListAdapter;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

/**
 * The following tab of the family invite picker, 20 a page; a tap offers the user to the picker.
 */
@CreatePresenter(FamilyAttentionPresenter.class)
public class AttentionListFragment extends BaseMvpFragment<FamilyAttentionView, FamilyAttentionPresenter> implements FamilyAttentionView {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FamilyAttentionListAdapter adapter;

    public static AttentionListFragment newInstance() {
        return new AttentionListFragment();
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
        // Starts empty; the first refresh result fills it through setNewData.
        adapter = new FamilyAttentionListAdapter(null);
        adapter.setOnItemClickListener((a, view, position) -> {
            AttentionInfo info = adapter.getItem(position);
            // Taps only select when the host is the friend picker; in any other host they are
            // ignored.
            if (info != null && getActivity() instanceof FamilySelectFriendActivity) {
                // Only uid, nick and avatar are copied, so the picker receives a partly filled
                // UserInfo.
                UserInfo user = new UserInfo();
                user.setUid(info.uid);
                user.setNick(info.nick);
                user.setAvatar(info.avatar);
                ((FamilySelectFriendActivity) getActivity()).selectUser(user);
            }
        });
        // Bound to the recycler view, so it needs the view from onFindViews.
        adapter.setOnLoadMoreListener(() -> getMvpPresenter().loadMore(), recyclerView);
        swipeRefreshLayout.setOnRefreshListener(() -> getMvpPresenter().refresh());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        showLoading();
        getMvpPresenter().refresh();
    }

    @Override
    public void showAttentionList(List<AttentionInfo> attentionList) {
        swipeRefreshLayout.setRefreshing(false);
        // An empty first page shows the no-follows status in place of the list.
        if (CollectionUtils.isEmpty(attentionList)) {
            showNoData(getString(R.string.no_attention_text));
        } else {
            hideStatus();
            adapter.setNewData(attentionList);
        }
    }

    @Override
    public void showMoreAttentionList(List<AttentionInfo> attentionList) {
        if (CollectionUtils.isEmpty(attentionList)) {
            // An empty further page ends paging, so no more load-more requests are made.
            adapter.loadMoreEnd(true);
        } else {
            adapter.addData(attentionList);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showError(String error) {
        swipeRefreshLayout.setRefreshing(false);
        // An existing list stays visible after a failed refresh; the empty status is shown only
        // when there is nothing to keep.
        if (adapter.getData().isEmpty()) {
            showNoData(error);
        }
        toast(error);
    }

    @Override
    public void showMoreError(String error) {
        // A failed further page leaves the loaded items in place and only marks the load-more
        // footer as failed.
        adapter.loadMoreFail();
    }
}
