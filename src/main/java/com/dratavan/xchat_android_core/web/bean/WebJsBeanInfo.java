package com.dratavan.xchat_android_core.web.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * What a web page hands to the app through its JS bridge: an action type and its data (for a
 * share: the title, text, picture and the links).
 */
@Data
public class WebJsBeanInfo implements Serializable {
    private int type;
    private DataBean data;

    @Data
    public static class DataBean implements Serializable {
        private String title;
        private String desc;
        private String imgUrl;
        /**
         * The page to share.
         */
        private String showUrl;
        private String link;
    }
}
