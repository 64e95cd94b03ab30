/*
 * Holds a title and its list of HomeRoom entries, with Lombok-generated accessors.
 */
package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class RecommendInfo implements Serializable {

    private String title;
    private List<HomeRoom> roomList;
}
