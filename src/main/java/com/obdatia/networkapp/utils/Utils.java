/*
 * Static helpers for null-or-empty checks, mobile number matching, time formatting and downscaled
 * image decoding.
 */
package com.obdatia.networkapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * 常用工具
 */
public class Utils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobileNum(String num) {
        // The whole string must be eleven digits that start with 1, so a ten-digit string or one
        // starting with 2 fails. Null returns false instead of throwing.
        return num != null && num.matches("^1\\d{10}$");
    }

    public static boolean isPhoneNum(String num) {
        return isMobileNum(num);
    }

    public static String formatTime(String millis) {
        return formatTime(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(String millis, String pattern) {
        // The millis arrive as text, and a non-numeric or null string throws
        // NumberFormatException.
        return formatTime(Long.parseLong(millis), pattern);
    }

    public static String formatTime(long millis, String pattern) {
        // Formats with the device's default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 按不超过480x800的大小读取本地图片
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles only while halving again still leaves at least 480 by 800. For a
        // 2000x3000 image, sample 1 tests 1000x1500 and passes, giving 2. Sample 2 tests 500x750,
        // where the height fails, so the image decodes at 1000x1500.
        while (options.outWidth / (sample * 2) >= 480 && options.outHeight / (sample * 2) >= 800) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
