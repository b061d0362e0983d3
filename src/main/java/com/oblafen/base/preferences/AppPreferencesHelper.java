/*
 * Persists app-level settings in the share_app preference file through PreferencesUtil: a
 * privacy-policy flag, the version type, Gson JSON for UserInfo and PushTokenInfo, and a dismissed
 * upgrade URL. Each setting keeps its key constant next to its accessors, and the reset methods
 * combine those writes for logout, version switch and logoff.
 */
package com.oblafen.base.preferences;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblafen.base.type.VersionType;

public class AppPreferencesHelper
{
    private static final String FILE_NAME = "share_app";

    public static void clearPreference()
    {
        PreferencesUtil.clearPreference(FILE_NAME);
    }

    /**
     * Overwrites the stored user and push token with the given objects; a null argument writes a
     * null string, which SharedPreferences treats as removing the key.
     */
    public static void resetByLogout(UserInfo userInfo, PushTokenInfo pushTokenInfo)
    {
        saveUserInfo(userInfo);
        savePushToken(pushTokenInfo);
    }

    /**
     * Also forgets the dismissed upgrade URL, so an upgrade prompt is no longer held back;
     * resetByLogoff runs the same steps.
     */
    public static void resetBySwitchVersion(UserInfo userInfo, PushTokenInfo pushTokenInfo)
    {
        saveUserInfo(userInfo);
        savePushToken(pushTokenInfo);
        clearDisablePopupUpgradeApkUrl();
    }

    public static void resetByLogoff(UserInfo userInfo, PushTokenInfo pushTokenInfo)
    {
        saveUserInfo(userInfo);
        savePushToken(pushTokenInfo);
        clearDisablePopupUpgradeApkUrl();
    }

    //////////////////////////////////////////////
    // 保存、获取是否同意隐私政策
    public final static String KEY_AGREED_PRIVACY_POLICY = "agreedPrivacyPolicy";

    /**
     * Nothing here writes false; only clearPreference resets the flag.
     */
    public static void setAgreedPrivacyPolicy()
    {
        PreferencesUtil.putBoolean(FILE_NAME, KEY_AGREED_PRIVACY_POLICY, true);
    }

    public static boolean isAgreePrivacyPolicy()
    {
        return PreferencesUtil.getBoolean(FILE_NAME, KEY_AGREED_PRIVACY_POLICY, false);
    }

    ///////////////////////////////////////////////
    // 保存、获取版本类型
    public static final String KEY_VERSION_TYPE = "versionType";

    public static void setVersionType(VersionType type)
    {
        // A null type is stored as an empty string, which getVersionType then hands to
        // VersionType.fromValue.
        PreferencesUtil.putString(FILE_NAME, KEY_VERSION_TYPE, type == null ? "" : type.name());
    }

    public static VersionType getVersionType()
    {
        // Release is the default only when the key was never written.
        return VersionType.fromValue(PreferencesUtil.getString(FILE_NAME, KEY_VERSION_TYPE, VersionType.Release.name()));
    }

    ///////////////////////////////////////////////
    // 保存、获取用户信息
    public static final String KEY_USER_INFO = "userInfo";

    public static void clearUserInfo()
    {
        PreferencesUtil.removePreference(FILE_NAME, KEY_USER_INFO);
    }

    public static void saveUserInfo(UserInfo userInfo)
    {
        // Builds a new Gson on each call; a null user removes the key.
        PreferencesUtil.putString(FILE_NAME, KEY_USER_INFO, userInfo == null ? null : new Gson().toJson(userInfo));
    }

    public static UserInfo getUserInfo()
    {
        // A missing string, an empty string and a JSON parse failure all fall through to a fresh
        // default UserInfo rather than null.
        final String strInfo = PreferencesUtil.getString(FILE_NAME, KEY_USER_INFO, null);
        if (!TextUtils.isEmpty(strInfo))
        {
            try
            {
                return new Gson().fromJson(strInfo, UserInfo.class);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return new UserInfo();
    }

    ///////////////////////////////////////////////////
    // 保存、获取推送token信息
    public final static String KEY_PUSH_TOKEN = "pushToken";

    public static void clearPushTokenInfo()
    {
        PreferencesUtil.removePreference(FILE_NAME, KEY_PUSH_TOKEN);
    }

    public static void savePushToken(PushTokenInfo pushToken)
    {
        PreferencesUtil.putString(FILE_NAME, KEY_PUSH_TOKEN, pushToken == null ? null : new Gson().toJson(pushToken));
    }

    public static PushTokenInfo getPushTokenInfo()
    {
        // Same fallback as getUserInfo: absent or unreadable data yields a new PushTokenInfo.
        final String strInfo = PreferencesUtil.getString(FILE_NAME, KEY_PUSH_TOKEN, null);
        if (!TextUtils.isEmpty(strInfo))
        {
            try
            {
                return new Gson().fromJson(strInfo, PushTokenInfo.class);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return new PushTokenInfo();
    }

    /////////////////////////////////////////////////////////////////
    // 保存、获取被禁用的升级提醒url
    public static final String KEY_DISABLE_POPUP_UPGRADE_APK_URL = "disablePopupUpgradeApkUrl";

    public static void saveDisablePopupUpgradeApkUrl(String url)
    {
        PreferencesUtil.putString(FILE_NAME, KEY_DISABLE_POPUP_UPGRADE_APK_URL, url);
    }

    public static String getDisablePopupUpgradeApkUrl()
    {
        // Returns an empty string when no URL has been dismissed.
        return PreferencesUtil.getString(FILE_NAME, KEY_DISABLE_POPUP_UPGRADE_APK_URL, "");
    }

    public static void clearDisablePopupUpgradeApkUrl()
    {
        PreferencesUtil.removePreference(FILE_NAME, KEY_DISABLE_POPUP_UPGRADE_APK_URL);
    }

}
