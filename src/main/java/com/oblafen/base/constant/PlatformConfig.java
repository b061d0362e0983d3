package com.oblafen.base.constant;

import android.text.TextUtils;

import com.oblafen.base.AppManager;
import com.oblafen.base.type.VersionType;

/**
 * The platform's addresses for the version type in use (Release or Debug). The setting
 * "safeguard.platform.url" (a system property) points the app at another platform, such as a
 * stand-in server on this machine.
 */
public class PlatformConfig {

    public static final String KEY_PLATFORM_URL = "safeguard.platform.url";

    //平台地址（接口与网页同源）
    public static String getPlatformUrl() {
        // A non-empty property wins over the version type. An empty one counts as unset.
        String url = System.getProperty(KEY_PLATFORM_URL);
        if (!TextUtils.isEmpty(url))
            return url;
        // Any version type other than Debug gets the release platform.
        return AppManager.getVersionType() == VersionType.Debug ? "http://debug.portal.example" : "http://portal.example";
    }

    //首页
    public static String getMainHomeUrl() {
        return getPlatformUrl() + "/home";
    }

    //登录授权页：%d 授权类型，%s 登录token
    public static String getLoginAuthUrlFormat() {
        // Takes an int and a string, for example String.format(format, 1, token) gives
        // ".../authorize?type=1&token=<token>".
        return getPlatformUrl() + "/authorize?type=%d&token=%s";
    }

    //未登录（登录过期）页
    private static String getNoLoginUrl() {
        return getPlatformUrl() + "/login";
    }

    public static boolean isNoLoginPageUrl(String url) {
        return compareUrlAbsolutePath(url, getNoLoginUrl());
    }

    public static boolean isMainHomePageUrl(String url) {
        return compareUrlAbsolutePath(url, getMainHomeUrl());
    }

    public static boolean compareUrlAbsolutePath(String url1, String url2) {
        // Compared by WebConstant, not by plain string equality.
        return WebConstant.compareUrlAbsolutePath(url1, url2);
    }
}
