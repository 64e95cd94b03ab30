package com.pelridor.xchat_core.msg.sys;

import lombok.Data;

/**
 * One styled text segment; fontColor is a hex string such as #F5484E.
 */
@Data
public class ErbanSysMsgComponent {

    /**
     * content : 世界杯决赛吧今天
     * fontSize : 14
     * fontColor : #F5484E
     * fontBold : false
     * routerType : 1
     * routerValue : 0
     */

    private String content;
    private float fontSize;
    private String fontColor;
    private boolean fontBold;
    private int routerType;
    private int routerValue;
}
