/*
 * Describes one component's text with font size, color and boldness, plus an integer jump type and
 * value.
 */
package com.dratavan.xchat_android_core.msg.sys;

import lombok.Data;

/**
 * <p> 组件在布局中的一些属性  </p>
 */
@Data
public class ErbanSysMsgComponent {

    private String content;
    private float fontSize;
    private String fontColor;
    private boolean fontBold;

    /**
     * 跳转类型
     */
    private int routerType;

    /**
     * 跳转值
     */
    private int routerValue;
}
