/*
 * Lombok data holder for one customer-service contact entry, with constants naming its two type
 * values.
 */
package com.dratavan.xchat_android_core.family.bean;

import lombok.Data;

@Data
public class CustomServiceInfo {

    /**
     * The type field takes one of these two values.
     */
    public static final int TYPE_ONLINE = 1;
    public static final int TYPE_PHONE = 2;
    private String id;
    /**
     * 1：在线，2：电话
     */
    private int type;
    private String content;
    private String uid;
}
