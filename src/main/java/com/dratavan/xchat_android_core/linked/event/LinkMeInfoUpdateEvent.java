/*
 * Event carrying one LinkedInfo, posted by LinkedModel; Lombok generates its accessors and its
 * constructor.
 */
package com.dratavan.xchat_android_core.linked.event;

import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class LinkMeInfoUpdateEvent {

    private LinkedInfo linkedInfo;

}
