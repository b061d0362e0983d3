/*
 * Key names for app-level values kept in the preferences file; BACKGROUND_POPUP_REMINDERD holds
 * the same string as the constant of that name in PhonePreferencesKey, so both name one key.
 */
package com.oblafen.base.preferences;

/**
 * @desc 保存sp文件的Key
 */

public class AppPreferencesKey {

    public static final String SERVICE_VISIBILITY = "serviceVisibility";

    public static final String VERSION_TYPE = "versionType";

    public static final String AUTO_START_ENABLED = "autoStartEnabled";

    public static final String USER_INFO = "userInfo";

    /**
     * 是否弹出过后台保活提醒
     */
    public static final String BACKGROUND_POPUP_REMINDERD = "backgroundPopupReminderd";

}
