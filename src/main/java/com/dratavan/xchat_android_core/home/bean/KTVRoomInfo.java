/*
 * Groups KTV rooms under a title and subtitle, with roomList nesting KTVRoom lists two levels
 * deep.
 */
package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class KTVRoomInfo implements Serializable {

    private String title;
    private String subTitle;
    private List<List<KTVRoom>> roomList;

}
