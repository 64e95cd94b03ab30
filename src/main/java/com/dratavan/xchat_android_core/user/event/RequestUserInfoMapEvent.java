package com.dratavan.xchat_android_core.user.event;

import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.LinkedHashMap;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Posted with the users of a uid list, in the list's order.
 */
@Data
@AllArgsConstructor
public class RequestUserInfoMapEvent {
    private LinkedHashMap<Long, UserInfo> data;
}
