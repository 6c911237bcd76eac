// Stand-in for the TakePhoto library (org.devio.takephoto): aspect and output size of a crop.
package org.devio.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;
    public boolean withOwnCrop;

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        /** Only the system crop screen is offered, so this is recorded and not otherwise used. */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
