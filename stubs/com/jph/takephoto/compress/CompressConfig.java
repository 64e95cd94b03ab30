// Stand-in for TakePhoto (com.jph.takephoto), not served by Maven: how a taken photo is compressed (longest side in
// pixels).
package com.jph.takephoto.compress;

public class CompressConfig {

    private int maxPixel = 1200;

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public CompressConfig create() {
            return config;
        }
    }
}
