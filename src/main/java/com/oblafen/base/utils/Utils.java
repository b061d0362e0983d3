/*
 * Keeps a static reference to the Application and routes resource, file, notification, package and
 * process lookups through it. init must run before any other method: until then sApplication is
 * null, getApplicationContext returns null and every other method throws NullPointerException.
 */
package com.oblafen.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Holds the application context for code that has none; BaseApplication initialises it first.
 */
public class Utils {

    /**
     * Holds the Application and not an Activity, so the static field keeps no screen alive after
     * it closes.
     */
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    public static String getString(int resId) {
        return sApplication.getString(resId);
    }

    public static CharSequence getText(int resId) {
        return sApplication.getText(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(sApplication, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(sApplication, resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return sApplication.getResources().getDimensionPixelSize(resId);
    }

    public static NotificationManagerCompat getNotificationManagerCompat() {
        return NotificationManagerCompat.from(sApplication);
    }

    public static File getFilesDir() {
        return sApplication.getFilesDir();
    }

    public static File getExternalFilesDir(String type) {
        return sApplication.getExternalFilesDir(type);
    }

    //8.0以上需要“安装未知应用”权限
    public static boolean canRequestPackageInstalls() {
        // canRequestPackageInstalls exists only from API 26, so older systems skip the call and
        // get true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || sApplication.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Matches this pid against the running processes; if the list is null or has no match, it
     * returns the package name, which is the name of the app's default process.
     */
    public static String getCurProcessName() {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) sApplication.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid)
                    return info.processName;
            }
        }
        return sApplication.getPackageName();
    }
}
