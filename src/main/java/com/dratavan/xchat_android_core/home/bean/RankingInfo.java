package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;

/**
 * The ranking entry of the home page.
 */
public class RankingInfo implements Serializable {
}
