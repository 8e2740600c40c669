/*
 * Reads the screen width and the app's version code, and uses a SharedPreferences entry to decide
 * whether the guide should show. It shows until saveNewVersion stores the current version code
 * under the same key.
 */
package com.obdatia.networkapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 保存的版本号与当前版本不同时需显示引导页
     */
    public static boolean needShowGuide(Context context, String spName, String key) {
        // A never-saved key reads as an empty string, which differs from any real version code, so
        // a first run shows the guide. If the package lookup fails, both sides are empty and the
        // guide does not show.
        return !getVersion(context).equals(new SpUtil(context, spName).getStringValue(key));
    }

    public static void saveNewVersion(Context context, String spName, String key) {
        new SpUtil(context, spName).setValue(key, getVersion(context));
    }

    private static String getVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
