/*
 * Stand-in for GalleryFinal (the phone's gallery and camera are a device): opens the stand-in
 * picker for a result on the activity that built the settings.
 */
package cn.finalteam.galleryfinal;

import android.content.Intent;

public class GalleryFinal {
    public static final int GALLERY_REQUEST_CODE = 1002;

    public static void open(GalleryConfig config) {
        config.activity.startActivityForResult(new Intent(config.activity, GalleryActivity.class), GALLERY_REQUEST_CODE);
    }
}
