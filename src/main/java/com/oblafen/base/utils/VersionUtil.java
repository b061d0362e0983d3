/*
 * Reads this app's own version code and version name from the package manager, falling back to 0
 * or an empty string if the lookup throws.
 */
package com.oblafen.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class VersionUtil {

    public static long getAppVersionCode() {
        long versionCode = 0;
        try {
            Context context = Utils.getApplicationContext();
            String pn = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(pn, 0);
            // From API 28 the long version code is read. Older devices offer only the int field,
            // which is widened to long.
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppVersionName() {
        String versionName = "";
        try {
            Context context = Utils.getApplicationContext();
            String pn = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(pn, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
