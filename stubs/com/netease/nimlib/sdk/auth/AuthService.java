// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.auth.AuthService): IM login and logout.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();

    /** The client type (4 PC, 16 web, 32 server, else mobile) whose login put this client offline; 0 if none. */
    int getKickedClientType();
}
