/*
 * Deletes files and directory trees by mutual recursion. delete empties a directory through
 * deleteAllFilesInDirectory, which calls delete on each child, because File.delete removes only an
 * empty directory.
 */
package com.oblafen.base.utils;

import java.io.File;

public class FileUtils {

    //删除文件或目录（含其中所有文件）
    public static boolean delete(File file) {
        if (file == null || !file.exists())
            return false;
        if (file.isDirectory())
            deleteAllFilesInDirectory(file);
        // For a directory this returns false if any child survived, since the directory is then
        // not empty.
        return file.delete();
    }

    //删除目录下的所有文件，保留目录本身
    public static void deleteAllFilesInDirectory(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File file : files)
            delete(file);
    }
}
