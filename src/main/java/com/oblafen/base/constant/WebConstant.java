/*
 * Picks one of three sets of portal addresses in the static initializer, based on the version type
 * stored in preferences, and offers string checks against them. isMainPageUrl and isLoginPageUrl
 * lowercase the input and test it for prefixes. compareUrlAbsolutePath runs both URLs through
 * getUrlAbsolutePath and then compares them ignoring case. The addresses are chosen when the class
 * loads, so a version type changed afterwards is not picked up by this class.
 */
package com.oblafen.base.constant;

import android.text.TextUtils;

import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.base.type.VersionType;

/**
 * 网页地址常量类
 */
public class WebConstant{
    /**
     * Set by the static block below. In each branch, the home, mine and login addresses all begin
     * with mainUrl.
     */
    public static String mainUrl;
    public static String homeUrl;
    public static String mineUrl;
    public static String loginUrl;

    static {
        //当前版本类型
        VersionType versionType = AppPreferencesHelper.getVersionType();
        //根据版本类型，设置对应地址
        if (versionType == VersionType.Debug){
            mainUrl  = "http://debug.portal.example";                  //测试环境
            homeUrl  = "http://debug.portal.example/home";
            mineUrl  = "http://debug.portal.example/users/index";
            loginUrl = "http://debug.portal.example/login";
        }else if (versionType == VersionType.Preview){
            mainUrl  = "http://preview.portal.example";              //预览环境
            homeUrl  = "http://preview.portal.example/home";
            mineUrl  = "http://preview.portal.example/users/index";
            loginUrl = "http://preview.portal.example/login";
        }else{
            // Any version type other than Debug or Preview, including null, falls through to these
            // addresses.
            mainUrl  = "http://portal.example";                 //正式环境
            homeUrl  = "http://portal.example/home";
            mineUrl  = "http://portal.example/users/index";
            loginUrl = "http://portal.example/login";
        }
    }

    /**
     * 验证是否是应用首页网址
     */
    public static boolean isMainPageUrl(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }
        url = url.toLowerCase();
        return url.startsWith(homeUrl) || url.startsWith(mineUrl);
    }

    /**
     * 验证是否是应用登录网址
     */
    public static boolean isLoginPageUrl(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }
        return url.toLowerCase().startsWith(loginUrl);
    }

    /**
     * 比较URL绝对地址是否相同
     *
     * @param url1 地址1
     * @param url2 地址2
     * @return 验证结果
     */
    public static boolean compareUrlAbsolutePath(String url1, String url2){
        String url1Path = getUrlAbsolutePath(url1);
        String url2Path = getUrlAbsolutePath(url2);
        // An empty first path gives true only when the second is empty too. For example, null and
        // "/" compare equal, because "/" strips down to "".
        if (TextUtils.isEmpty(url1Path)){
            return TextUtils.isEmpty(url2Path);
        }
        return url1Path.equalsIgnoreCase(url2Path);
    }

    /**
     * 根据URL地址，获取地址绝对路径
     *
     * @param fileUrl 完整地址
     * @return 绝对路径
     */
    public static String getUrlAbsolutePath(String fileUrl){
        if (TextUtils.isEmpty(fileUrl)) {
            return "";
        }
        // Cuts at the last "?", so "a?b?c" becomes "a?b". A "#" fragment is left in place.
        if (fileUrl.contains("?")) {
            fileUrl = fileUrl.substring(0, fileUrl.lastIndexOf("?"));
        }
        while (fileUrl.endsWith("/")) {
            fileUrl = fileUrl.substring(0, fileUrl.lastIndexOf("/"));
        }
        return fileUrl;
    }
}
