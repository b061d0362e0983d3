/*
 * Reports whether this app may draw over other apps; below API 23 there is no runtime grant, so it
 * returns true.
 */
package com.oblafen.base.system;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PermissionsUtils {

    //是否有悬浮窗权限（6.0以下默认授予）
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
