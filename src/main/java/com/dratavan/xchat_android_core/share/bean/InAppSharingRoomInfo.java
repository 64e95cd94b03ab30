/*
 * Binds the generic in-app sharing payload to a RoomInfo body, and Lombok equality also covers the
 * inherited fields.
 */
package com.dratavan.xchat_android_core.share.bean;

import com.dratavan.xchat_android_core.room.bean.RoomInfo;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class InAppSharingRoomInfo extends InAppSharingInfo<RoomInfo> implements Serializable {
}
