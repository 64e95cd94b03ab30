// Stand-in for TakePhoto (com.jph.takephoto), not served by Maven: crop settings. The stand-in does not crop; the
// picture is kept whole.
package com.jph.takephoto.model;

public class CropOptions {

    private boolean withOwnCrop;

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
