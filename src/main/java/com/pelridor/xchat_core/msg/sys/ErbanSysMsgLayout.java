/*
 * Layout of a system message: a title, a time and an ordered list of content components, each one
 * an ErbanSysMsgComponent.
 */
package com.pelridor.xchat_core.msg.sys;

import java.util.List;

import lombok.Data;

@Data
public class ErbanSysMsgLayout {
    /**
     * title : {}
     * time : {}
     * contents : [{},{},{}]
     */

    private ErbanSysMsgComponent title;
    private ErbanSysMsgComponent time;
    private List<ErbanSysMsgComponent> contents;
}
