/*
 * Holds one entry with an id, a picture string, a numeric type and a free-form param string;
 * Lombok @Data supplies the setters.
 */
package com.dratavan.xchat_android_core.home.bean;

import lombok.Data;

@Data
public class FindEntranceInfo {
    /**
     * Values for the type field; nothing in this class checks that type holds one of them.
     */
    public static final int TYPE_H5 = 1;
    public static final int TYPE_ROOM = 2;
    public static final int TYPE_GAME = 3;
    public static final int TYPE_DECORATION = 4;

    private int id;
    private String pic;
    private int type;
    private String param;

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public int getType() {
        return type;
    }

    public String getParam() {
        return param;
    }
}
