/*
 * Builds the folders the app writes into: a WebView cache per user under the cache folder, an
 * upgrade folder under internal files, and camera, rotate, screenshot and record folders in public
 * external storage. The create methods make the folder when it is missing and return it either
 * way. The get methods only build the path. The delete methods empty the upgrade and rotate
 * folders, and touch external storage only when it is mounted.
 */
package com.oblafen.base;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblafen.base.utils.FileUtils;
import com.oblafen.base.utils.StorageUtils;
import com.oblafen.base.utils.Utils;

import java.io.File;

public class FilePathSession {

    private static final String PATH_UPGRADE_APKS = "Upgrade";

    public static String getWebViewCachePath(Context context, @Nullable String userId) {
        File webviewCacheDir = new File(context.getCacheDir(), "Webview");
        // A null or empty user id shares the base Webview folder. Example: userId "42" gives a
        // path ending in Webview/42.
        if (!TextUtils.isEmpty(userId)) {
            webviewCacheDir = new File(webviewCacheDir, userId);
        }
        if (!webviewCacheDir.exists()) {
            webviewCacheDir.mkdirs();
        }
        return webviewCacheDir.getAbsolutePath();
    }

    public static File createUpgradeApksDir() {
        File dir = getInternalUpgradeApksDir();
        if (!dir.exists()) {
            // mkdir creates only the last folder, so its parent must already exist. The nested
            // public folders below use mkdirs, which also creates the Parkoperate level.
            dir.mkdir();
        }
        return dir;
    }

    private static File getExternalUpgradeApksDir() {
        return Utils.getExternalFilesDir(PATH_UPGRADE_APKS);
    }

    private static File getInternalUpgradeApksDir() {
        return new File(Utils.getFilesDir(), PATH_UPGRADE_APKS);
    }

    /**
     * Both the external and the internal upgrade folders are emptied, so APK files left in either
     * place are removed.
     */
    public static void deleteUpgradedApks() {
        if (StorageUtils.isExternalStorageMounted()) {
            FileUtils.deleteAllFilesInDirectory(getExternalUpgradeApksDir());
        }
        FileUtils.deleteAllFilesInDirectory(getInternalUpgradeApksDir());
    }

    public static File createExternalTakePicturesDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static File createExternalRotatePicturesDir() {
        File dir = getExternalRotatePicturesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @NonNull
    public static File getExternalRotatePicturesDir() {
        // No folder is created here, so deleteRotateTempPicturesDir can name the path without
        // creating it.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Parkoperate");
        return new File(dir, "Rotates");
    }

    public static File createExternalScreenshotsDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Parkoperate");
        dir = new File(dir, "Screenshots");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File createExternalRecordsDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Parkoperate");
        dir = new File(dir, "Records");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void deleteRotateTempPicturesDir() {
        if (StorageUtils.isExternalStorageMounted()) {
            FileUtils.deleteAllFilesInDirectory(getExternalRotatePicturesDir());
        }
    }

}
