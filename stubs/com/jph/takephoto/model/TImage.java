// Stand-in for TakePhoto (com.jph.takephoto), not served by Maven: a taken picture, as the original file and its
// compressed copy.
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
