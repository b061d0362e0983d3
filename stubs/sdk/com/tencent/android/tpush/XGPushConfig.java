package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Stand-in for TPNS (not served): the push settings, kept in the app's preferences. With vendor
 * channels on, a phone of a vendor that has one (Huawei, Xiaomi, OPPO, vivo, Meizu) gets that
 * channel's type and a token made at registration.
 */
public class XGPushConfig {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tpns_stand_in", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setMiPushAppId(Context context, String appId) {
        put(context, "miAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        put(context, "miAppKey", appKey);
    }

    public static void setOppoPushAppId(Context context, String appId) {
        put(context, "oppoAppId", appId);
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        put(context, "oppoAppKey", appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        put(context, "mzAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        put(context, "mzAppKey", appKey);
    }

    public static void enableDebug(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).apply();
    }

    public static void enableOtherPush(Context context, boolean enable) {
        prefs(context).edit().putBoolean("otherPush", enable).apply();
    }

    /** The vendor channel of this phone: "huawei", "xiaomi", "oppo", "vivo", "meizu", or "". */
    static String vendorChannel(Context context) {
        if (!prefs(context).getBoolean("otherPush", false))
            return "";
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        for (String[] vendor : new String[][]{{"huawei", "huawei"}, {"honor", "huawei"}, {"xiaomi", "xiaomi"}, {"redmi", "xiaomi"},
                {"oppo", "oppo"}, {"realme", "oppo"}, {"oneplus", "oppo"}, {"vivo", "vivo"}, {"meizu", "meizu"}})
            if (maker.contains(vendor[0]))
                return vendor[1];
        return "";
    }

    public static String getOtherPushType(Context context) {
        return prefs(context).getString("otherPushType", "");
    }

    public static String getOtherPushToken(Context context) {
        return prefs(context).getString("otherPushToken", "");
    }
}
