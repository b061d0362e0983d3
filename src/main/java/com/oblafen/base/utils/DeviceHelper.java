/*
 * Identifies the phone's maker and system from Build fields, from hidden system properties and
 * from a maker-only class, reaching the latter two by reflection. The is… checks feed
 * getBrandNumber, which tries them in a fixed order and returns at the first match. getDeviceInfos
 * gathers the raw Build values in insertion order.
 */
package com.oblafen.base.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells the phone's maker and system, which decide the push channel and the permission guide.
 */
public class DeviceHelper {

    /**
     * Calls the hidden SystemProperties.get(key, "") by reflection; any failure, such as a missing
     * class or method, yields "", which callers read as the property being absent.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Case-insensitive match against either MANUFACTURER or BRAND, returning true at the first
     * name that matches; a call with no names returns false.
     */
    private static boolean isBrand(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND))
                return true;
        }
        return false;
    }

    public static boolean isHuawei() {
        return isBrand("huawei", "honor");
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui")) || isHuawei();
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            // invoke ignores its receiver for a static method; a null result becomes the text
            // "null" and never matches, and any exception, such as a missing class, gives false.
            return "harmony".equalsIgnoreCase(String.valueOf(clz.getMethod("getOsBrand").invoke(clz)));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name")) || isBrand("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return isBrand("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return isBrand("vivo");
    }

    public static boolean isFlyme() {
        // && binds tighter than ||, so this is (DISPLAY is non-null and contains the word) or the
        // brand matches.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme") || isBrand("meizu");
    }

    /**
     * The push type number that login sends as "brand": Huawei 1, Xiaomi 2, vivo 3, OPPO 4,
     * Meizu 5, any other 0.
     */
    public static int getBrandNumber() {
        // The order decides ties: a phone that would pass isEmui and a later check gets 1, because
        // the first match returns.
        if (isEmui())
            return 1;
        if (isMIUI())
            return 2;
        if (isVivo())
            return 3;
        if (isOppo())
            return 4;
        if (isFlyme())
            return 5;
        return 0;
    }

    public static Map<String, String> getDeviceInfos() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("MANUFACTURER", Build.MANUFACTURER);
        map.put("BRAND", Build.BRAND);
        map.put("MODEL", Build.MODEL);
        map.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        map.put("RELEASE", Build.VERSION.RELEASE);
        map.put("DISPLAY", Build.DISPLAY);
        return map;
    }
}
