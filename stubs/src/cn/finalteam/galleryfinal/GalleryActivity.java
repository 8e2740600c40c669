/*
 * Stand-in for GalleryFinal's picker screen (the phone's gallery is a device): it hands back the
 * newest picture in the phone's Pictures folder, with GalleryFinal's result code and extra.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends Activity {
    public static final int GALLERY_RESULT_SUCCESS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File newest = null;
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isFile() && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        if (newest == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
            photos.add(new PhotoInfo(newest.getAbsolutePath()));
            setResult(GALLERY_RESULT_SUCCESS, new Intent().putExtra("gallery_result_list_data", photos));
        }
        finish();
    }
}
