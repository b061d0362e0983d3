/*
 * Sets up the FileDownloader library and builds the task that downloads an upgrade APK into the
 * app's internal upgrade folder. initialize must run in Application.onCreate before any task is
 * created, and it sets 15-second connect and read timeouts. downloadUpgradeApk returns a
 * configured task that has not been started; the caller starts it. Passing the task to delete
 * later cancels it and removes its file.
 */
package com.oblafen.base;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;

import java.io.File;

public class Downloader {
    private static final String TAG = "Downloader";

    public static void initialize(@NonNull Application application) {
        FileDownloadUrlConnection.Configuration configuration = new FileDownloadUrlConnection.Configuration()
                .connectTimeout(15000)
                .readTimeout(15000);
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new FileDownloadUrlConnection.Creator(configuration))
                .commit();
    }

    @NonNull
    public static BaseDownloadTask downloadUpgradeApk(String url, FileDownloadSampleListener fileDownloadSampleListener) throws Exception {
        File upgradeApksDir = null;
        try {
            upgradeApksDir = FilePathSession.createUpgradeApksDir();
        } catch (Exception ex) {
            // The original cause is dropped, so callers see only this message.
            throw new Exception("创建保存升级文件目录失败");
        }
        // The fixed file name means each new download writes to the same file. The false passed to
        // setPath marks the path as a file rather than a directory.
        File upgradeApkFile = new File(upgradeApksDir, "upgrade.apk");
        String path = upgradeApkFile.getAbsolutePath();
        LogHelper.i(LogType.Other, TAG, "升级文件保存路径：" + path);
        return FileDownloader.getImpl().create(url)
                .setPath(path, false)
                .setCallbackProgressTimes(Integer.MAX_VALUE)
                .setMinIntervalUpdateSpeed(1000)
                .setListener(fileDownloadSampleListener);
    }

    public static void delete(@Nullable BaseDownloadTask task) {
        if (null == task) {
            return;
        }
        // The path is read before cancelling so that the partial or finished file can still be
        // found and deleted.
        String path = task.getPath();
        task.cancel();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        file.delete();
    }

}
