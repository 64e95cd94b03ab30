package com.dratavan.xchat_android_core.initial;

import java.io.Serializable;

import lombok.Data;

/**
 * The launch picture the server configures, with the page or room a click on it opens.
 */
@Data
public class SplashComponent implements Serializable {
    private String pict;
    private String link;
    /**
     * 0 no link, 2 a room (link is its uid), 3 a web page.
     */
    private int type;
}
