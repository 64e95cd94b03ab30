/*
 * Lazily created singleton that reads the local friend account list from the IM SDK, fetches user
 * profiles for those accounts from the /user/list endpoint, and reacts to friend-list changes.
 * Construction registers a friend-change observer: recent contacts of deleted friends are removed,
 * then a RelationShipEvent with event code 2 and the current friend accounts is pushed to
 * IMNetEaseManager's relationship observable. Paging slices the account list and joins each slice
 * with commas into one uids query.
 */
package com.dratavan.xchat_android_core.im.friend;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.dratavan.xchat_android_core.bean.response.result.UserListResult;
import com.dratavan.xchat_android_core.manager.BaseMvpModel;
import com.dratavan.xchat_android_core.manager.IMMessageManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RelationShipEvent;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class IMFriendModel extends BaseMvpModel {
    /**
     * volatile is needed for the double-checked locking in get(), so other threads never see a
     * partly built instance.
     */
    private static volatile IMFriendModel model;
    private Api api;

    private IMFriendModel() {
        api = RetrofitServiceCreator.create(Api.class);
        // Registered once, because the constructor runs only once through get().
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(new Observer<FriendChangedNotify>() {
            @Override
            public void onEvent(FriendChangedNotify friendChangedNotify) {
                List<String> deleteAccounts = friendChangedNotify.getDeletedFriends();
                if (deleteAccounts != null && deleteAccounts.size() > 0) {
                    for (int i = 0; i < deleteAccounts.size(); i++) {
                        IMMessageManager.get().deleteRecentContact(deleteAccounts.get(i));
                    }
                }
                // Posted after every change notification, including ones with no deletions, such
                // as added friends.
                IMNetEaseManager.get().getRelationShipEventObservable()
                        .onNext(new RelationShipEvent()
                                .setEvent(2)
                                .setAccounts(getMyFriendsAccounts()));
            }
        }, true);
    }

    public static IMFriendModel get() {
        if (model == null) {
            synchronized (IMFriendModel.class) {
                if (model == null) {
                    model = new IMFriendModel();
                }
            }
        }
        return model;
    }

    /**
     * 获取全部好友信息
     */
    public Single<List<UserInfo>> getAllMyFriendsUserInfos() {
        if (getMyFriendsAccounts().size() < 1) {
            return Single.error(new Throwable("没有好友."));
        } else {
            // Asking for page 1 with the page size set to the friend count fetches every friend in
            // one request; with 7 friends the slice covers indices 0 to 7.
            return getMyFriendsUserInfos(1, getMyFriendsAccounts().size());
        }
    }

    /**
     * 获取好友信息分页
     *
     * @param pageNo   页码，从1开始，否则抛出异常
     * @param pageSize 大小
     */
    public Single<List<UserInfo>> getMyFriendsUserInfos(int pageNo, int pageSize) {
        // These checks run when the method is called, before subscription, so bad arguments throw
        // at once instead of reaching the Single as an error.
        if (pageNo < 1) throw new IllegalArgumentException("页码从1开始");
        if (pageSize < 1) throw new IllegalArgumentException("每页大小必须大于1 pageSize >= 1");
        return Single.create((SingleEmitter<List<UserInfo>> emitter) -> {
            // The account list is read at subscription time on the io thread, so it reflects the
            // friends at that moment.
            List<String> listAccount = getMyFriendsAccounts();
            if (listAccount.size() < 1) {
                emitter.onSuccess(new ArrayList<>());
            } else {
                // For example, with pageNo 3 and pageSize 10 the slice is 20 to 30; with 25
                // accounts it is clipped to 20 to 25, giving the last 5, and with 20 accounts
                // start 20 exceeds the last index 19, so an empty list is emitted.
                int startIndex = (pageNo - 1) * pageSize;
                int endIndex = pageNo * pageSize;
                if (startIndex > listAccount.size() - 1) {
                    emitter.onSuccess(new ArrayList<>());
                } else {
                    List<String> listChoosedAccount = listAccount.subList(startIndex,
                            endIndex > listAccount.size() ?
                                    listAccount.size() : endIndex);
                    // Builds a query such as "101,102,103" with no trailing comma.
                    StringBuilder accountsSb = new StringBuilder();
                    for (int i = 0; i < listChoosedAccount.size(); i++) {
                        accountsSb.append(listChoosedAccount.get(i));
                        if (i < listChoosedAccount.size() - 1) {
                            accountsSb.append(",");
                        }
                    }
                    // A transport error is forwarded as is; a response whose isSuccess is false
                    // becomes an error carrying the server message. The outer Single delivers
                    // results on the main thread.
                    api.getUserInfoListByUids(accountsSb.toString())
                            .subscribe((userListResult, throwable) -> {
                                if (throwable != null) {
                                    emitter.onError(throwable);
                                } else {
                                    if (userListResult.isSuccess()) {
                                        emitter.onSuccess(userListResult.getData());
                                    } else {
                                        emitter.onError(new Throwable(userListResult.getMessage()));
                                    }
                                }
                            });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取本地好友账号列表
     */
    public List<String> getMyFriendsAccounts() {
        return NIMClient.getService(FriendService.class).getFriendAccounts();
    }

    /**
     * Retrofit service; uids takes the comma-joined account ids.
     */
    private interface Api {
        @GET("/user/list")
        Single<UserListResult> getUserInfoListByUids(@Query("uids") String uids);
    }

    public boolean isMyFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }
}
