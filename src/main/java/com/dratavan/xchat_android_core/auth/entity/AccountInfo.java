package com.dratavan.xchat_android_core.auth.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * The account that /oauth/token answers: the user's uid, the OAuth token and the IM token.
 */
@Data
public class AccountInfo implements Serializable {
    private long uid;
    private String access_token;
    private String netEaseToken;
}
