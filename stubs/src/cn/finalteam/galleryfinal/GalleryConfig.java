/*
 * Stand-in for GalleryFinal's picker settings (the phone's gallery and camera are a device). The
 * stand-in picker neither edits, rotates, crops nor takes pictures, so those settings change nothing.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;

public class GalleryConfig {
    final Activity activity;

    private GalleryConfig(Activity activity) {
        this.activity = activity;
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder imageloader(ImageLoader loader) {
            return this;
        }

        public Builder singleSelect() {
            return this;
        }

        public Builder enableEdit() {
            return this;
        }

        public Builder enableRotate() {
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public Builder enableCrop() {
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(activity);
        }
    }
}
