/*
 * Serializable data holder for a zip URL, its version and a config string, filled by Gson from
 * JSON, with Lombok generating the getters and setters.
 */
package com.dratavan.xchat_android_core.initial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NobleResourceComponent implements Serializable {
    private String zipUrl;
    private int version;
    /**
     * Filled from the JSON key "resConf".
     */
    @SerializedName("resConf")
    private String resourceConfig;

    /**
     * Null string fields print as the text null instead of throwing.
     */
    @Override
    public String toString() {
        return "NobleResourceComponent{" +
                "zipUrl='" + zipUrl + '\'' +
                ", version=" + version +
                ", resourceConfig='" + resourceConfig + '\'' +
                '}';
    }
}
