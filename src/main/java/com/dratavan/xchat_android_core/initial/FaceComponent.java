package com.dratavan.xchat_android_core.initial;

import java.io.Serializable;

import lombok.Data;

/**
 * The dynamic face package: its version, the zip of its pictures and the faces (a JSON list of
 * FaceInfo).
 */
@Data
public class FaceComponent implements Serializable {
    private int version;
    private String zipUrl;
    private String json;
}
