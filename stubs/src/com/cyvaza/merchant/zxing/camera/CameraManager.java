/*
 * Stand-in for the QR scanner's camera driver (the phone's camera is a device): a preview frame is
 * the newest picture in the phone's DCIM folder, or null while there is none.
 */
package com.cyvaza.merchant.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class CameraManager {

    public Bitmap takeFrame() {
        File newest = null;
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isFile() && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        return newest == null ? null : BitmapFactory.decodeFile(newest.getAbsolutePath());
    }
}
