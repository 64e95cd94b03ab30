/*
 * Wraps the NIM FriendService and UserService calls for the blacklist. Adding and removing run the
 * SDK request synchronously on an IO thread inside a Single and deliver the result on the Android
 * main thread. An SDK exception or any code other than 200 becomes an error. getBlackList2 and
 * isInBlackList2 answer at once on the caller's thread. fetchBlackListUsers builds on
 * getBlackList2 to turn the blacklisted accounts into user profiles, taken from the local cache
 * when it covers every account and otherwise from the server.
 */
package com.dratavan.erban.ui.im.avtivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.util.api.RequestResult;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BlackListManager {
    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile BlackListManager instance;

    public static BlackListManager getInstance() {
        if (instance == null) {
            synchronized (BlackListManager.class) {
                if (instance == null) {
                    instance = new BlackListManager();
                }
            }
        }
        return instance;
    }

    private BlackListManager() {
    }

    public Single<Boolean> addToBlackList2(String account) {
        // Nothing runs until subscribe, and each subscription makes a new request; for example a
        // code of 408 yields an error whose message ends in 408, while only 200 emits true.
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            RequestResult requestResult = NIMClient.syncRequest(NIMClient.getService(FriendService.class).addToBlackList(account));
            if (requestResult.exception != null) {
                emitter.onError(requestResult.exception);
            } else if (requestResult.code != 200) {
                emitter.onError(new Exception("错误码: " + requestResult.code));
            } else {
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same flow as addToBlackList2, for taking an account off the blacklist.
     */
    public Single<Boolean> removeFromBlackList2(String account) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            RequestResult requestResult = NIMClient.syncRequest(NIMClient.getService(FriendService.class).removeFromBlackList(account));
            if (requestResult.exception != null) {
                emitter.onError(requestResult.exception);
            } else if (requestResult.code != 200) {
                emitter.onError(new Exception("错误码: " + requestResult.code));
            } else {
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Package-private and synchronous; it reads the SDK's blacklist directly, with no Single.
     */
    List<String> getBlackList2() {
        return NIMClient.getService(FriendService.class).getBlackList();
    }
    
    public boolean isInBlackList2(String account) {
        return NIMClient.getService(FriendService.class).isInBlackList(account);
    }

    public Single<List<NimUserInfo>> fetchBlackListUsers() {
        // The blacklist and cache lookups happen now on the calling thread, not at subscribe time;
        // only the server fetch is deferred.
        List<String> blackList = getBlackList2();
        Single<List<NimUserInfo>> blackListUsers;
        if (CollectionUtils.isEmpty(blackList)) {
            // No blacklisted accounts gives an empty list rather than an error.
            blackListUsers = Single.<List<NimUserInfo>>just(new ArrayList<>(1)).observeOn(AndroidSchedulers.mainThread());
        } else {
            List<NimUserInfo> userInfoList = NIMClient.getService(UserService.class).getUserInfoList(blackList);
            // 本地缓存不全时从服务器拉取
            if (userInfoList.size() ==  blackList.size()) {
                blackListUsers = Single.just(userInfoList).observeOn(AndroidSchedulers.mainThread());
            } else {
                blackListUsers =  Single.create((SingleOnSubscribe<List<NimUserInfo>>) emitter -> {
                    RequestResult<List<NimUserInfo>> requestResult = NIMClient.syncRequest(NIMClient.getService(UserService.class).fetchUserInfo(blackList));
                    if (requestResult.exception != null) {
                        emitter.onError(requestResult.exception);
                    } else if (requestResult.code != 200) {
                        emitter.onError(new Exception("错误码: " + requestResult.code));
                    } else {
                        emitter.onSuccess(requestResult.data);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
            }
        }
        return blackListUsers;
    }
}
