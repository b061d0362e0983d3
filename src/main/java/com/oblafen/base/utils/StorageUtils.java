/*
 * Reports the state of external storage; isExternalStorageRemovable returns false for a null path
 * and for any exception the system call throws.
 */
package com.oblafen.base.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageRemovable(File path) {
        try {
            return path != null && Environment.isExternalStorageRemovable(path);
        } catch (Exception e) {
            return false;
        }
    }
}
