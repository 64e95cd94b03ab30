// Stands in for NIM UIKit's NimUserInfoCache (com.netease.nim.uikit.impl.cache.NimUserInfoCache): user profiles from
// the SDK's cache, fetched from the IM cloud when missing.
package com.netease.nim.uikit.impl.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NimUserInfoCache {
    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    public NimUserInfo getUserInfo(String account) {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /** Fetches the profile from the cloud into the cache; the callback (may be null) gets it, or 404 for an unknown account. */
    public void getUserInfoFromRemote(String account, RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                        if (callback == null) {
                            return;
                        }
                        if (exception != null) {
                            callback.onException(exception);
                        } else if (code == ResponseCode.RES_SUCCESS && !result.isEmpty()) {
                            callback.onSuccess(result.get(0));
                        } else {
                            callback.onFailed(code == ResponseCode.RES_SUCCESS ? ResponseCode.RES_ENONEXIST : code);
                        }
                    }
                });
    }

    public List<NimUserInfo> getAllUsersOfMyFriend() {
        return NIMClient.getService(UserService.class).getUserInfoList(NIMClient.getService(FriendService.class).getFriendAccounts());
    }

    /** Fetches the profiles of the friends, the black list and the P2P recent contacts into the cache. */
    public void buildCache() {
        Set<String> accounts = new LinkedHashSet<>(NIMClient.getService(FriendService.class).getFriendAccounts());
        accounts.addAll(NIMClient.getService(FriendService.class).getBlackList());
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                if (result != null) {
                    for (RecentContact rc : result) {
                        if (rc.getSessionType() == SessionTypeEnum.P2P) {
                            accounts.add(rc.getContactId());
                        }
                    }
                }
            }
        });
        if (!accounts.isEmpty()) {
            NIMClient.getService(UserService.class).fetchUserInfo(new ArrayList<>(accounts));
        }
    }
}
