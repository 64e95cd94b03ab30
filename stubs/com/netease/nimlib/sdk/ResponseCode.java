// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.ResponseCode): result codes of the in-memory IM.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    int RES_EUNAUTHORIZED = 302;
    int RES_FORBIDDEN = 403;
    int RES_ENONEXIST = 404;
    int RES_EPARAM = 414;
    int RES_EXCEPTION = 1000;
    int RES_CHATROOM_BLACKLIST = 13003;
    int RES_CHATROOM_MUTED = 13004;
}
