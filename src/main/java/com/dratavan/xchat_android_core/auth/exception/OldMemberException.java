package com.dratavan.xchat_android_core.auth.exception;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;

/**
 * The QQ account is not bound yet: the old member has to bind it with his phone and password.
 */
public class OldMemberException extends Exception {
    private final String openid;

    public OldMemberException(ServiceResult<String> result, String openid) {
        super(result.getMessage());
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }
}
