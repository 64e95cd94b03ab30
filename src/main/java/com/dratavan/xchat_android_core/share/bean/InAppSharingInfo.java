/*
 * Serializable sharing payload: a typed body plus title, avatar, action name and a router
 * type/value pair, with Lombok accessors and equality.
 */
package com.dratavan.xchat_android_core.share.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class InAppSharingInfo<T> implements Serializable {
    private T info ;
    private String title ;
    private String avatar ;
    private String actionName ;
    private String routerValue ;
    private int routerType ;
}
