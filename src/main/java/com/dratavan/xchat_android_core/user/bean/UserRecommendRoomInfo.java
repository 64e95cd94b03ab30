/*
 * Carries one room uid. Lombok's @Data generates its accessors, equals, hashCode and toString.
 */
package com.dratavan.xchat_android_core.user.bean;

import lombok.Data;

@Data
public class UserRecommendRoomInfo {
    private long recommendRoomUid;
}
