/*
 * Starts settings screens along a chain of fallbacks: a maker component, then this app's details
 * page, then the general settings screen. start is the one place where an intent is fired. It adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and turns any launch exception into
 * false, which each caller uses to choose its next step. The maker classes in this package call
 * startComponent, or call start directly.
 */
package com.oblafen.base.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system's settings screens for this app; a screen that the phone lacks falls back to
 * the app's details page.
 */
public class SystemActivity {

    static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static void startComponent(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        // This app's package goes under three key spellings so that a screen reading any one of
        // them can preselect it; extras a screen doesn't read are ignored.
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("packagename", context.getPackageName());
        intent.putExtra("pkg_name", context.getPackageName());
        // A false here covers a missing component, such as ActivityNotFoundException on another
        // maker's phone, and also a refused launch.
        if (!start(context, intent))
            startApplicationDetailsActivity(context);
    }

    public static void startApplicationDetailsActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        if (!start(context, intent))
            startSystemSettingsActivity(context);
    }

    //悬浮窗（后台弹出界面）权限
    public static void startOverlayPermissionActivity(Context context) {
        // Below API 23 the overlay screen doesn't exist, so the short-circuit goes straight to app
        // details.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || !start(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()))))
            startApplicationDetailsActivity(context);
    }

    //应用权限页，系统没有单独的权限页时进入应用详情
    public static void startPermissionsActivity(Context context) {
        startApplicationDetailsActivity(context);
    }

    public static void startSystemSettingsActivity(Context context) {
        start(context, new Intent(Settings.ACTION_SETTINGS));
    }
}
