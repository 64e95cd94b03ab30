/*
 * Message layout: one title component, one time component and a list of content components.
 */
package com.dratavan.xchat_android_core.msg.sys;

import java.util.List;

import lombok.Data;

/**
 * <p> erbanAttachment布局的属性 </p>
 */
@Data
public class ErbanSysMsgLayout {

    private ErbanSysMsgComponent title;
    private ErbanSysMsgComponent time;
    private List<ErbanSysMsgComponent> contents;
}
