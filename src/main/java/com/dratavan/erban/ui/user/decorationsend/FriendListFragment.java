/*
 * Lists the current user's friends. Friend account strings from IMFriendModel are turned into
 * uids, their UserInfo is looked up through UserModel, and the values of the resulting map, in map
 * order, become the adapter's data. Tapping a friend asks DecorationSendActivity to show its
 * confirm dialog. There is no paging: a load fetches the whole friend list again. Loads come from
 * initiate, a swipe, a reload, a relationship event with code 2 (for that event's accounts only),
 * a UserInfo event after a 250 ms delay, and a LinkedHashMap of UserInfo posted on the EventBus,
 * which is handled like a lookup result.
 */
package com.dratavan.erban.ui.user.decorationsend;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RelationShipEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendListFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Stays null until initiate runs, while the bus subscription starts in onCreate;
     * onRequestUserInfoMap checks for null before reading the adapter's data.
     */
    private DSFriendListAdapter adapter = null;
    /**
     * Kept only when the host is a DecorationSendActivity; otherwise it is null.
     */
    private DecorationSendActivity activity;

    public static FriendListFragment newInstance() {
        return new FriendListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DecorationSendActivity) {
            this.activity = (DecorationSendActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onCurrentUserInfoUpdate and
        // onRequestUserInfoMap are delivered on the main thread while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFindViews() {
        swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh);
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    /**
     * Left empty; the refresh listener, adapter and tap listener are set up in initiate instead.
     */
    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is cleared as soon as loadFriends returns, so it stays on only while
            // that call runs.
            swipeRefreshLayout.setRefreshing(true);
            loadFriends();
            swipeRefreshLayout.setRefreshing(false);
        });
        // Starts with no data; the loadFriends call below fills it.
        adapter = new DSFriendListAdapter(null);
        adapter.setEnableLoadMore(true);
        adapter.setListener(info -> {
            // A null entry, or a host that is not a DecorationSendActivity, makes the tap do
            // nothing.
            if (activity != null && info != null) {
                activity.showConfirmDialog(String.valueOf(info.getUid()), info.getNick());
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        loadFriends();

        // Relationship changes from IMNetEaseManager are handled through this subscription, which
        // is kept in mCompositeDisposable.
        Disposable disposable = IMNetEaseManager.get().getRelationShipEventObservable().subscribe((Consumer<RelationShipEvent>) relationShipEvent ->
                onRelationShipChanged(relationShipEvent));
        mCompositeDisposable.add(disposable);
    }

    private void onRelationShipChanged(RelationShipEvent event) {
        // Only event code 2 is acted on, and only that event's accounts are looked up, so a
        // non-empty result replaces the adapter's data instead of merging with it.
        if (event.event == 2) {
            loadUserInfos(event.accounts);
        }
    }

    private void loadFriends() {
        loadUserInfos(IMFriendModel.get().getMyFriendsAccounts());
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.frg_decoration_send_list;
    }

    private void loadUserInfos(List<String> accounts) {
        // No accounts shows the no-data view without any lookup.
        if (CollectionUtils.isEmpty(accounts)) {
            showNoData(getString(R.string.no_frenids_text));
        } else {
            ArrayList<Long> uids = new ArrayList<>(accounts.size());
            for (String account : accounts) {
                // Each account string must parse as a long; otherwise Long.valueOf throws
                // NumberFormatException.
                uids.add(Long.valueOf(account));
            }
            // The lookup returns the map directly, and it goes to the same handler that maps
            // delivered by the bus use.
            onRequestUserInfoMap(UserModel.get().getCacheThenServerUserInfoMapByUidList(uids));
        }
    }

    private void showUserInfos(List<UserInfo> userInfos) {
        // Null or empty covers both an empty lookup with no earlier adapter data and an adapter
        // that was never built.
        if (userInfos == null || userInfos.isEmpty()) {
            showNoData(getString(R.string.no_frenids_text));
            return;
        }
        hideStatus();
        adapter.setNewData(userInfos);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
      // The reload waits 250 ms on the RecyclerView's message queue before fetching the friend
      // accounts again.
      recyclerView.postDelayed(() -> loadUserInfos(IMFriendModel.get().getMyFriendsAccounts()),250);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfoMap(LinkedHashMap<Long, UserInfo> map) {
        hideStatus();
        // Starts from the adapter's current data, so an empty map keeps what is already shown.
        // With no adapter and an empty map, the list stays null and the no-data view appears.
        List<UserInfo> userInfos = null;
        if (adapter != null) {
            userInfos = adapter.getData();
        }

        final int size = map.size();
        if (size > 0) {
            // Example: a map of three entries becomes a three-item list in the map's iteration
            // order, which for a LinkedHashMap is insertion order.
            userInfos = new ArrayList<>(size);
            Set<Map.Entry<Long, UserInfo>> entrySet = map.entrySet();
            for (Map.Entry<Long, UserInfo> entry : entrySet) {
                userInfos.add(entry.getValue());
            }
        }
        showUserInfos(userInfos);
    }

    @Override
    public void onReloadData() {
        super.onReloadData();
        // Shows the loading view, then reloads the full friend list.
        showLoading();
        loadFriends();
    }
}
