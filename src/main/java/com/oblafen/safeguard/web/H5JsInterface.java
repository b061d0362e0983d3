/*
 * Exposes the native functions that a web page may call through the WebView's JavaScript bridge,
 * and leaves location, logout and upgrade handling to subclasses. Each bridge method logs the
 * call, then either answers directly with generateResponse from JsInterface or forwards to an
 * abstract hook. Upgrade first decrypts and checks the URL before it forwards anything.
 * GetLocation returns nothing, so its result reaches the page later through the subclass.
 */
package com.oblafen.safeguard.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.oblafen.base.log.WebJsLogger;
import com.oblafen.base.log.WebViewLogger;
import com.oblafen.base.share.ShareUtil;
import com.oblafen.base.utils.VersionUtil;
import com.oblafen.base.utils.WebAesUtils;

/**
 * H5 WebView回调接口抽象类
 */
public abstract class H5JsInterface extends JsInterface {
    private static String TAG = H5JsInterface.class.getSimpleName();

    /**
     * GetLocation calls this directly, so each implementation decides which thread does the work
     * and delivers the result later.
     */
    public abstract void getSingleLocation();

    public abstract void logout(String token);

    public abstract void upgrade(String url);

    @JavascriptInterface
    public String GetVersion() {
        WebJsLogger.d(TAG, "Js回调GetVersion()");
        String versionName = VersionUtil.getAppVersionName();
        WebViewLogger.d("Js回调GetVersion的返回值：" + versionName);
        // Answers success with an empty message and the version name as the payload.
        return generateResponse(true, "", versionName);
    }

    @JavascriptInterface
    public String Upgrade(String data) {
        WebJsLogger.i(TAG, "Js回调Upgrade(" + data + ")");

        //解密
        final String apkUrl;
        try {
            // If decryption fails, a failed response is returned and upgrade is never called.
            apkUrl = WebAesUtils.decrypt(data);
        } catch (Exception e) {
            WebJsLogger.i(TAG, "Js回调Upgrade中data解密失败:" + e.getMessage());
            return generateResponse(false, "解密失败");
        }

        // 校验有效URL
        if (TextUtils.isEmpty(apkUrl)) {
            WebJsLogger.i(TAG, "Js回调Upgrade中apkUrl为空");
            return generateResponse(false, "无效Url");
        }

        WebJsLogger.i(TAG, "Js回调Upgrade中apkUrl:" + apkUrl);

        // 判断Scheme URL和Host
        Uri uri = Uri.parse(apkUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (TextUtils.isEmpty(scheme) ||
                !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) ||
                TextUtils.isEmpty(host)) {
            WebJsLogger.i(TAG, "Js回调Upgrade中apkUrl为无效Url");
            return generateResponse(false, "无效Url");
        }

        // upgrade runs synchronously before success is returned, and success only means the URL
        // passed the checks.
        upgrade(apkUrl);
        return generateResponse(true, "");
    }

    @JavascriptInterface
    public void GetLocation() {
        WebJsLogger.i(TAG, "Js回调GetLocation()");
        getSingleLocation();
    }

    @JavascriptInterface
    public void Share(String title, String description, String url) {
        WebJsLogger.i(TAG, "Js回调Share(title:" + title + ",description:" + description + ",url:" + url + ")");
        ShareUtil.shareHtml(title, description, url);
    }

    @JavascriptInterface
    public String OpenLogin(String data) {
        WebJsLogger.i(TAG, "Js回调OpenLogin(" + data + ")");
        // The payload is passed to logout unchanged, and success is returned whatever logout does.
        logout(data);
        return generateResponse(true, "保存成功");
    }
}
