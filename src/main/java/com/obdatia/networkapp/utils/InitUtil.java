/*
 * Resolves a named subfolder of the app's internal cache directory, and can create that folder
 * along with any missing parents.
 */
package com.obdatia.networkapp.utils;

import android.content.Context;

import java.io.File;

public class InitUtil {

    public static void createImageCacheFolder(Context context, String dir) {
        new File(getImageCachePath(context, dir)).mkdirs();
    }

    /**
     * Only builds the absolute path; nothing is created on disk here.
     */
    public static String getImageCachePath(Context context, String dir) {
        return new File(context.getCacheDir(), dir).getAbsolutePath();
    }
}
