/*
 * Lists the current user's friends. Friend account ids come from IMFriendModel, are parsed to
 * Long, and go to UserModel for a cache-then-server map of UserInfo, which onRequestUserInfoMap
 * turns into PublicChatHallFriendInfo rows. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy, so it can also receive LinkedHashMap user-info posts and current-user
 * updates. Relationship events with code 2 reload from the accounts they carry, and a current-user
 * update reloads every friend after a short delay.
 */
package com.dratavan.erban.public_chat_hall.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.public_chat_hall.adapter.PublicChatHallFriendListAdapter;
import com.dratavan.erban.public_chat_hall.selectable.PublicChatHallFriendInfo;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友列表
 */

public class FriendListFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private PublicChatHallFriendListAdapter adapter = null;

    public static FriendListFragment newInstance() {
        return new FriendListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        swipeRefreshLayout.setEnabled(false);
        // The layout manager and adapter are attached on every call, but friends are loaded only
        // when the adapter is first created.
        if (adapter == null) {
            adapter = new PublicChatHallFriendListAdapter(getActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            loadFriends();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        }

        // A new relationship subscription is made on each initiate call and collected in
        // mCompositeDisposable.
        Disposable disposable = IMNetEaseManager.get().getRelationShipEventObservable()
                .subscribe((Consumer<RelationShipEvent>) this::onRelationShipEvent);

        mCompositeDisposable.add(disposable);
    }

    private void onRelationShipEvent(RelationShipEvent friendEvent) {
        // Only events with code 2 reload. The rows then come from the event's accounts, not the
        // full friend list.
        if (friendEvent.event == 2) {
            requestFriendUserInfo(friendEvent.accounts);
        }
    }

    /**
     * 加载好友列表
     */
    private void loadFriends() {
        requestFriendUserInfo(IMFriendModel.get().getMyFriendsAccounts());
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_fans_list;
    }

    /**
     * 根据好友账号请求用户信息
     */
    private void requestFriendUserInfo(List<String> uids) {
        // A null or empty account list shows the no-friends message and skips the request.
        if (CollectionUtils.isEmpty(uids)) {
            showNoData(getString(R.string.no_frenids_text));
            return;
        }
        ArrayList<Long> headUserIds = new ArrayList<>(uids.size());
        for (String uid : uids) {
            // Each account id must parse as a long, or Long.valueOf throws NumberFormatException.
            headUserIds.add(Long.valueOf(uid));
        }
        // The returned map is handled directly, on the same path as a LinkedHashMap posted through
        // EventBus.
        onRequestUserInfoMap(UserModel.get().getCacheThenServerUserInfoMapByUidList(headUserIds));
    }

    private void showFriends(List<PublicChatHallFriendInfo> people) {
        // Null or empty shows the no-friends message. Otherwise the adapter's data is replaced and
        // the list is redrawn.
        if (people == null || people.isEmpty()) {
            showNoData(getString(R.string.no_frenids_text));
        } else {
            hideStatus();
            adapter.setNewData(people);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        // Waits 250 ms on the RecyclerView's handler, then reloads the full friend list.
        recyclerView.postDelayed(() -> requestFriendUserInfo(IMFriendModel.get().getMyFriendsAccounts()), 250);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfoMap(LinkedHashMap<Long, UserInfo> map) {
        hideStatus();
        // Starts from the adapter's current rows, so an empty map redisplays the existing list, or
        // the no-friends message if that list is empty too.
        List<PublicChatHallFriendInfo> data = null;
        if (adapter != null) {
            data = adapter.getData();
        }
        if (map == null) {
            // A null map returns after hideStatus and leaves the current rows untouched.
            return;
        }
        int count = map.size();
        if (count > 0) {
            // A non-empty map rebuilds the rows in the map's insertion order. For example, 3
            // entries give 3 rows.
            data = new ArrayList<>(count);
            for (Map.Entry<Long, UserInfo> entry : map.entrySet()) {
                UserInfo userInfo = entry.getValue();
                PublicChatHallFriendInfo info = new PublicChatHallFriendInfo();
                info.setUserInfo(userInfo);
                data.add(info);
            }
        }
        showFriends(data);
    }
}
