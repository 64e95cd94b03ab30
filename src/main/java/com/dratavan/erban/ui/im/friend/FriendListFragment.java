/*
 * Shows the current user's friends in a pull-to-refresh list and, when hosted by
 * SelectFriendActivity, turns a selected friend into an invite dialog. Friend accounts come from
 * IMFriendModel and their profiles from UserModel. The profiles are collected into a uid-keyed
 * LinkedHashMap that keeps response order and passed to onRequestUserInfoMap, which either
 * replaces the adapter data or shows the no-data view. Pull-to-refresh, relationship events that
 * add friends, and any UserInfo posted on EventBus all re-enter this loading path. EventBus
 * registration lasts from onCreate to onDestroy, and the relationship subscription is kept in
 * mCompositeDisposable.
 */
package com.dratavan.erban.ui.im.friend;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RelationShipEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendListFragment extends BaseFragment {
    private FriendListAdapter adapter = null;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Set only in onAttach when the host is SelectFriendActivity; while it is null, selecting a
     * friend does nothing.
     */
    private SelectFriendActivity friendActivity;
    private int type = 0;

    /**
     * The "key_type" value later becomes the adapter mode in initiate.
     */
    public static FriendListFragment newInstance(boolean isSend, int type) {
        FriendListFragment fragment = new FriendListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSend", isSend);
        bundle.putInt("key_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SelectFriendActivity) {
            friendActivity = (SelectFriendActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy; without that pairing,
        // EventBus would keep delivering to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_fans_list;
    }

    @Override
    public void onFindViews() {
        refreshLayout = mView.findViewById(R.id.swipe_refresh);
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // 下拉刷新
        refreshLayout.setOnRefreshListener(() -> loadFriends());
        // The mode stays 0 when there are no arguments or "key_type" is absent.
        adapter = new FriendListAdapter(getActivity());
        if (getArguments() != null) {
            adapter.setMode(getArguments().getInt("key_type", 0));
        }
        // The invite dialog receives the uid as a string, the avatar and the nickname; the
        // selection is ignored when the host is not SelectFriendActivity or the item is null.
        adapter.setOnFriendSelectListener(userInfo -> {
            if (friendActivity != null && userInfo != null) {
                friendActivity.showInviteDialog(String.valueOf(userInfo.getUid()), userInfo.getAvatar(), userInfo.getNick());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The first load starts before the relationship-event subscription exists.
        loadFriends();
        Disposable disposable = IMNetEaseManager.get().getRelationShipEventObservable()
                .subscribe(rse -> onRelationShipEvent(rse));
        // The subscription is held alongside the fragment's other subscriptions.
        mCompositeDisposable.add(disposable);
    }

    private void onRelationShipEvent(RelationShipEvent rse) {
        // event 2: friends added
        if (rse.event == 2) {
            // Only the newly added accounts are fetched, and onRequestUserInfoMap then replaces
            // the list data with those users.
            loadUserInfos(rse.accounts);
        }
    }


    private void loadFriends() {
        // The spinner is turned on here, and each path through loadUserInfos (empty input,
        // success, error) turns it off again.
        refreshLayout.setRefreshing(true);
        loadUserInfos(IMFriendModel.get().getMyFriendsAccounts());
    }


    private void loadUserInfos(List<String> accounts) {
        // A null or empty account list shows the no-data view without making a request.
        if (CollectionUtils.isEmpty(accounts)) {
            refreshLayout.setRefreshing(false);
            showNoData(R.mipmap.ic_friends_no_data, getString(R.string.no_frenids_text));
        } else {
            // The request is composed with the fragment's lifecycle via bindToLifecycle before
            // mapping.
            UserModel.get().loadUserInfoByUids(accounts)
                    .compose(bindToLifecycle())
                    .map(new Function<List<UserInfo>, LinkedHashMap<Long, UserInfo>>() {
                        @Override
                        public LinkedHashMap<Long, UserInfo> apply(List<UserInfo> userInfos) throws Exception {
                            // Insertion order is kept, and a repeated uid overwrites the value but
                            // keeps its first position: [A(1), B(2), A'(1)] gives {1: A', 2: B}.
                            LinkedHashMap<Long, UserInfo> infoMap = new LinkedHashMap<>();
                            for (UserInfo userInfo : userInfos) {
                                infoMap.put(userInfo.getUid(), userInfo);
                            }
                            return infoMap;
                        }
                    })
                    .subscribe(new SingleObserver<LinkedHashMap<Long, UserInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(LinkedHashMap<Long, UserInfo> longUserInfoLinkedHashMap) {
                            handleUserInfoMap(longUserInfoLinkedHashMap);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure shows the error message, switches to the network-error
                            // status and stops the spinner.
                            toast(e.getMessage());
                            showNetworkErr();
                            refreshLayout.setRefreshing(false);
                        }

                        private void handleUserInfoMap(LinkedHashMap<Long, UserInfo> infoMap) {
                            // This calls the same method EventBus delivers LinkedHashMap posts to,
                            // then stops the spinner.
                            onRequestUserInfoMap(infoMap);
                            refreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    private void showFriends(List<UserInfo> userInfos) {
        // Null or empty input shows the no-data view and leaves the adapter data untouched.
        if (userInfos == null || userInfos.isEmpty()) {
            showNoData(R.mipmap.ic_friends_no_data, getString(R.string.no_frenids_text));
        } else {
            hideStatus();
            adapter.setNewData(userInfos);
        }
    }

    @Override
    public void showNoData(View view, int type, CharSequence message) {
        // Nothing happens when the activity check fails or there is no root view.
        if (!checkActivityValid() || view == null) {
            return;
        }
        View statusLayout = view.findViewById(R.id.status_layout);
        // The no-data fragment is placed only when status_layout exists with a positive id.
        // Replacing it under "STATUS_TAG" keeps a single status fragment, and
        // commitAllowingStateLoss lets the transaction run even after state has been saved.
        if (statusLayout != null && statusLayout.getId() > 0) {
            NoDataFragment noDataFragment = NoDataFragment.newInstance(R.layout.fragment_no_data_large_iv, type, message);
            noDataFragment.setLoadListener(getLoadListener());
            getChildFragmentManager().beginTransaction()
                    .replace(statusLayout.getId(), noDataFragment, "STATUS_TAG")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * @desc 更新个人用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        // Any UserInfo posted on EventBus triggers a reload of all friends 250 ms later on the
        // main thread; the spinner is not turned on here, but loadUserInfos may turn it off.
        recyclerView.postDelayed(() -> loadUserInfos(IMFriendModel.get().getMyFriendsAccounts()), 250);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfoMap(LinkedHashMap<Long, UserInfo> userInfoMap) {
        // The status view is hidden first, and showFriends may bring the no-data view back.
        hideStatus();
        List<UserInfo> temp = null;
        if (adapter != null) {
            // When the map is empty, the current adapter data is reused; with 3 friends shown and
            // an empty map, those same 3 are set again.
            temp = adapter.getData();
        }
        int size = userInfoMap.size();
        if (userInfoMap != null && size > 0) {
            // A non-empty map replaces the list entirely, in the map's order.
            temp = new ArrayList<>(size);
            for (Map.Entry<Long, UserInfo> entry : userInfoMap.entrySet()) {
                temp.add(entry.getValue());
            }
        }
        showFriends(temp);
    }
}
