/*
 * Thin static wrappers around named SharedPreferences files: each call looks the file up by name
 * through the application context, reads with a default supplied by the caller, and writes through
 * a fresh editor committed with apply.
 */
package com.oblafen.base.preferences;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.oblafen.base.utils.Utils;

/***
 * sharePreference操作工具类
 */
public class PreferencesUtil
{
    public static int getInt(String preferenceName, String key, int defaultValue)
    {
        return getSharedPreferences(preferenceName).getInt(key, defaultValue);
    }

    public static void putInt(String preferenceName, String key, int value)
    {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after the write sees the new value.
        getSharedPreferences(preferenceName).edit().putInt(key, value).apply();
    }

    public static void putFloat(String preferenceName, String key, float value)
    {
        getSharedPreferences(preferenceName).edit().putFloat(key, value).apply();
    }

    public static String getString(String preferenceName, String key, String defaultValue)
    {
        return getSharedPreferences(preferenceName).getString(key, defaultValue);
    }

    public static void putString(String preferenceName, String key, String value)
    {
        getSharedPreferences(preferenceName).edit().putString(key, value).apply();
    }

    /**
     * The Boolean result is auto-boxed from the primitive read, so it is never null.
     */
    public static Boolean getBoolean(String preferenceName, String key, boolean defaultValue)
    {
        return getSharedPreferences(preferenceName).getBoolean(key, defaultValue);
    }

    public static float getFloat(String preferenceName, String key, float defaultValue)
    {
        return getSharedPreferences(preferenceName).getFloat(key, defaultValue);
    }

    /**
     * The boxed parameter is unboxed for the editor, so a null value throws NullPointerException.
     */
    public static void putBoolean(String preferenceName, String key, Boolean value)
    {
        getSharedPreferences(preferenceName).edit().putBoolean(key, value).apply();
    }

    /**
     * All keys are removed in one editor with a single apply; an empty key list still applies an
     * empty edit.
     */
    public static void removePreference(String preferenceName, String... keys)
    {
        SharedPreferences.Editor editor = getSharedPreferences(preferenceName).edit();
        for (String key : keys)
            editor.remove(key);
        editor.apply();
    }

    public static void clearPreference(String preferenceName)
    {
        getSharedPreferences(preferenceName).edit().clear().apply();
    }

    /**
     * 获得sharedPreference
     */
    @SuppressLint("WrongConstant")
    private static SharedPreferences getSharedPreferences(String name)
    {
        // The mode flag is passed as a raw int, which is why the lint check on constants is
        // suppressed.
        return Utils.getApplicationContext().getSharedPreferences(name, 0x0004);
    }

}
