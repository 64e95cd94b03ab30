// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo.UserService): user profiles, cached locally and fetched from the cloud.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** The cached profile, or null when it was never fetched. */
    NimUserInfo getUserInfo(String account);

    /** The cached profiles among these accounts. */
    List<NimUserInfo> getUserInfoList(List<String> accounts);

    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
