/*
 * Static checks of the running device's API level against fixed thresholds, each returning true
 * for that release and any later one.
 */
package com.oblafen.base.system;

import android.os.Build;

/**
 * 记录系统版本号
 */
public class SystemVer {

    //4.4.*
    public static boolean isAndroidKOrAbove() {
        return Build.VERSION.SDK_INT >= 19;//android 4.4
    }

    //5.0.*+
    public static boolean isAndroidLOrAbove() {
        return Build.VERSION.SDK_INT >= 21;//android 5.0
    }

    //6.0.*+
    public static boolean isAndroidMOrAbove() {
        return Build.VERSION.SDK_INT >= 23;//android 6.0
    }

    //7.0.*+
    public static boolean isAndroidNOrAbove() {
        return Build.VERSION.SDK_INT >= 24;//android 7.0
    }

    //8.0.*+
    public static boolean isAndroidOOrAbove() {
        return Build.VERSION.SDK_INT >= 26;//android 8.0
    }

    // 10.0.* +
    public static boolean isAndroidQOrAbove() {
        // SDK_INT is compared directly, so this is false on level 28 and true on 29 or later.
        return Build.VERSION.SDK_INT >= 29;//android 10.0
    }
}
