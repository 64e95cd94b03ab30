package com.dratavan.xchat_android_core.room.face;

import java.io.File;
import java.io.Serializable;

import lombok.Data;

/**
 * A dynamic face of the face package: its animation pictures (animationIndexStart to End), its
 * result pictures (resultIndexStart to End, resultCount of them drawn per send) and how they are
 * shown. Picture i is the file enName/enName_i.png in the package folder.
 */
@Data
public class FaceInfo implements Serializable {
    private int id;
    private String name;
    private String enName;
    private int animationIndexStart;
    private int animationIndexEnd;
    private int animationDuration;
    private int repeatCount;
    private int resultIndexStart;
    private int resultIndexEnd;
    private int resultCount;
    private int resultDuration;
    /**
     * How the results are shown: 0 the first only, 1 a grid, 2 a row.
     */
    private int displayType;
    /**
     * The face that the room's "play together" button sends.
     */
    private boolean playTogether;
    /**
     * The folder the face package was unzipped into; set by DynamicFaceModel.
     */
    private transient String rootPath;

    public String getENName() {
        return enName;
    }

    public String getFacePath(int index) {
        return rootPath + File.separator + enName + File.separator + enName + "_" + index + ".png";
    }
}
