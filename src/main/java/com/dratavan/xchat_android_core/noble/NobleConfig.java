package com.dratavan.xchat_android_core.noble;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The resource names of one noble level in the noble resource package; a list holds variants.
 */
@Data
public class NobleConfig implements Serializable {
    private List<String> badge;
    private List<String> banner;
    private List<String> openEffect;
    private List<String> recommend;
    private List<String> cardBg;
    private List<String> zoneBg;
    private List<String> headWear;
    private List<String> halo;
    private List<String> bubble;
}
