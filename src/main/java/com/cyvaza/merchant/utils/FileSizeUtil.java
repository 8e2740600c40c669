/*
 * Totals the bytes of a file, or recursively of every file below a directory, then scales and
 * rounds the total.
 */
package com.cyvaza.merchant.utils;

import java.io.File;

/**
 * 计算文件或文件夹大小
 */
public class FileSizeUtil {
    /**
     * @param sizeType 1 B，2 KB，3 MB，4 GB；保留两位小数
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = getSize(new File(path));
        // Divides once for each step above 1: 1234567 bytes with sizeType 3 gives about 1.177,
        // rounded to 1.18. A sizeType of 1 or less keeps bytes.
        for (int i = 1; i < sizeType; i++) {
            size /= 1024;
        }
        return Math.round(size * 100) / 100.0;
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }
}
