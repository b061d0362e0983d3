/*
 * Stores call-related switches as booleans in the share_phone preference file through
 * PreferencesUtil. Key constants sit beside their accessors, and two reset methods remove selected
 * keys in one edit.
 */
package com.oblafen.base.preferences;

public class PhonePreferencesHelper
{
    private static final String FILE_NAME = "share_phone";

    public static void clearPreference()
    {
        PreferencesUtil.clearPreference(FILE_NAME);
    }

    /**
     * Removes only the two prompt keys, so the ring, vibrate and auto-answer switches survive
     * logout; the key constants used here are declared further down the class.
     */
    public static void resetByLogout()
    {
        PreferencesUtil.removePreference(FILE_NAME, KEY_SHOW_ENABLE_CALL_PERMISSION, KEY_SHOW_ENABLE_INCOMING_CALL_NOTIFICATION);
    }

    /**
     * Also clears auto-answer, yet still keeps the ring and vibrate switches.
     */
    public static void resetBySwitchVersion()
    {
        PreferencesUtil.removePreference(FILE_NAME, KEY_SHOW_ENABLE_CALL_PERMISSION, KEY_SHOW_ENABLE_INCOMING_CALL_NOTIFICATION, KEY_INCOMING_CALL_AUTO_ANSWER);
    }

    ////////////////////////////////////////////////////////////////////////////
    // 保存、获取是否显示开启通话权限提示
    public final static String KEY_SHOW_ENABLE_CALL_PERMISSION = "showEnableCallPermission";

    public static void setShowEnableCallPermission(boolean show)
    {
        PreferencesUtil.putBoolean(FILE_NAME, KEY_SHOW_ENABLE_CALL_PERMISSION, show);
    }

    /**
     * Defaults to true, so the prompt shows until something stores false.
     */
    public static boolean isShowEnableCallPermission()
    {
        return PreferencesUtil.getBoolean(FILE_NAME, KEY_SHOW_ENABLE_CALL_PERMISSION, true);
    }

    ////////////////////////////////////////////////////////////////////////////
    // 保存、获取来电响铃开关
    public final static String KEY_INCOMING_CALL_RING = "incomingCallRing";

    public static void enableIncomingRing(boolean enable)
    {
        PreferencesUtil.putBoolean(FILE_NAME, KEY_INCOMING_CALL_RING, enable);
    }

    /**
     * Ring and vibrate both default to enabled when never set.
     */
    public static boolean isIncomingRingEnabled()
    {
        return PreferencesUtil.getBoolean(FILE_NAME, KEY_INCOMING_CALL_RING, true);
    }

    ////////////////////////////////////////////////////////////////////////////
    // 保存、获取来电震动开关
    public final static String KEY_INCOMING_CALL_VIBRATE = "incomingCallVibrate";

    public static void enableIncomingVibrate(boolean enable)
    {
        PreferencesUtil.putBoolean(FILE_NAME, KEY_INCOMING_CALL_VIBRATE, enable);
    }

    public static boolean isIncomingVibrateEnabled()
    {
        return PreferencesUtil.getBoolean(FILE_NAME, KEY_INCOMING_CALL_VIBRATE, true);
    }

    ////////////////////////////////////////////////////////////////////////////
    // 保存、获取来电是否自动接听
    public final static String KEY_SHOW_ENABLE_INCOMING_CALL_NOTIFICATION = "showEnableCallNotification";
    /**
     * The notification-prompt key above has no accessor here and is only removed by the reset
     * methods; auto-answer defaults to off.
     */
    public final static String KEY_INCOMING_CALL_AUTO_ANSWER = "callAutoAnswer";

    public static void setIncomingCallAutoAnswer(boolean autoAnswer)
    {
        PreferencesUtil.putBoolean(FILE_NAME, KEY_INCOMING_CALL_AUTO_ANSWER, autoAnswer);
    }

    public static boolean isIncomingCallAutoAnswer()
    {
        return PreferencesUtil.getBoolean(FILE_NAME, KEY_INCOMING_CALL_AUTO_ANSWER, false);
    }

}
