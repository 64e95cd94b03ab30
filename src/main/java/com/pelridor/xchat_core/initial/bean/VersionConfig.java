/*
 * Holds a status code and its description, with accessors, equals, hashCode and toString generated
 * by Lombok.
 */
package com.pelridor.xchat_core.initial.bean;

import lombok.Data;

@Data
public class VersionConfig {
    /**
     * 版本状态
     */
    private int status;

    //应用检测升级中
    public static final int STATUS_MARKET_CHECKING = 2;

    /**
     * 版本描述
     */
    private String versionDesc;
}
