/*
 * Deletes the plain files directly inside a directory and leaves subdirectories and their contents
 * untouched. A missing or unreadable directory makes listFiles return null, so nothing happens.
 */
package com.obdatia.networkapp.utils;

import java.io.File;

public class FileOperator {

    /**
     * 删除目录下的文件
     */
    public static void deleteFilesByDirectory(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }
}
