/*
 * Connects JavaScript in a WebView to the app. Each @JavascriptInterface method takes its
 * arguments from the page and either does the work itself or hands it to an abstract hook that a
 * subclass supplies. Most of them return a JSON string built by generateResponse. Login and
 * SetTalk both go through parseLinphoneParameter, which AES-decrypts the payload with WebAesUtils,
 * parses it with Gson into a PhoneParam and rejects an empty username. Each saves the result
 * before calling its hook. Upgrade decrypts a URL the same way and checks it before passing it on,
 * and only Login and Logout use the held Context.
 */
package com.oblafen.safeguard.activity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblafen.base.http.typeadapter.ListAdapter;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.base.preferences.PhoneParam;
import com.oblafen.base.preferences.PhonePreferencesHelper;
import com.oblafen.base.preferences.UserInfo;
import com.oblafen.base.share.ShareUtil;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.utils.VersionUtil;
import com.oblafen.base.utils.WebAesUtils;
import com.oblafen.safeguard.LogoutManager;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
abstract public class JsInterface {

    private static String TAG = JsInterface.class.getSimpleName();

    private Context mContext;

    public JsInterface(Context context) {
        mContext = context;
    }

    /**
     * Decryption and parse failures return a failure whose message includes the exception text. A
     * save failure returns a fixed message, and in either case userLogin is not called.
     */
    @JavascriptInterface
    public String Login(String data) {
        LogHelper.i(LogType.Web, TAG, "Web登录(data：" + data + ")");
        PhoneParam phoneParam;
        try {
            phoneParam = parseLinphoneParameter(data);
        } catch (Exception e) {
            return generateResponse(false, "解析失败：" + e.getMessage());
        }
        UserInfo userInfo;
        try {
            // Only the username and user ID are copied into the new UserInfo before it is saved.
            userInfo = new UserInfo();
            userInfo.setUsername(phoneParam.getUsername());
            userInfo.setUserId(phoneParam.getUserId());
            AppPreferencesHelper.setUserInfo(userInfo);

            // SIP config fields are cleared before these parameters are saved; SetTalk saves its
            // parameters without this step.
            phoneParam.clearSipConfigParam();
            PhonePreferencesHelper.setLoginParameters(phoneParam);
        } catch (Exception e) {
            return generateResponse(false, "保存失败");
        }

        // The subclass hook runs only after both saves have succeeded.
        userLogin(userInfo, phoneParam);

        // createInstance has to come before getInstance, and sync flushes the WebView cookies to
        // persistent storage.
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().sync();

        return generateResponse(true, "保存成功");
    }

    @JavascriptInterface
    public String Logout() {
        String eventTag = "Web登出";
        ToastUtils.show("用户退出!!!!");
        LogHelper.i(LogType.Web, TAG, eventTag);
        // No result from cleanup is checked before the success response is returned.
        LogoutManager.cleanup(eventTag, mContext, true);
        return generateResponse(true, "登出成功");
    }

    /**
     * Uses the same decrypt-and-parse path as Login, but saves the parameters as parsed, leaves
     * the user info alone and calls resetCallParams.
     */
    @JavascriptInterface
    public String SetTalk(String data) {
        LogHelper.i(LogType.Web, TAG, "Web更新Linphone参数(data：" + data + ")");

        PhoneParam phoneParam;
        try {
            phoneParam = parseLinphoneParameter(data);
        } catch (Exception e) {
            return generateResponse(false, "解析失败：" + e.getMessage());
        }

        try {
            PhonePreferencesHelper.setLoginParameters(phoneParam);
        } catch (Exception e) {
            return generateResponse(false, "保存失败");
        }

        resetCallParams(phoneParam);

        return generateResponse(true, "保存成功");
    }

    /**
     * Throws in three places, and each message becomes the page's error text: decryption failure,
     * an empty decrypted string, and an empty username after parsing. Gson parse errors propagate
     * with their own message.
     */
    private PhoneParam parseLinphoneParameter(String data) throws Exception {
        String parmJsonStr;
        try {
            parmJsonStr = WebAesUtils.decrypt(data);
        } catch (Exception e) {
            throw new Exception("AES解密失败");
        }
        LogHelper.i(LogType.Web, TAG, "Linphone参数解密完成");

        if (TextUtils.isEmpty(parmJsonStr)) {
            throw new Exception("参数为空");
        }

        try {
            Type type = new TypeToken<PhoneParam>() {
            }.getType();
            // ListAdapter is registered for List and all its subtypes, so every list field of
            // PhoneParam is read through it.
            Gson gson = new GsonBuilder()
                    .registerTypeHierarchyAdapter(List.class, new ListAdapter())
                    .create();
            PhoneParam phoneParam = gson.fromJson(parmJsonStr, type);

            if (TextUtils.isEmpty(phoneParam.getUsername())) {
                throw new Exception("用户名为空");
            }

            return phoneParam;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Bridge methods are called on a WebView background thread rather than the main thread, so
     * these hooks run there too.
     */
    abstract public void userLogin(UserInfo userInfo, PhoneParam param);

    abstract public void resetCallParams(PhoneParam phoneParam);

    @JavascriptInterface
    public String GetVersion() {
        // Puts the version name in the data field and leaves the message empty.
        return generateResponse(true, "", VersionUtil.getAppVersionName());
    }

    @JavascriptInterface
    public String Upgrade(String data) {
        LogHelper.i(LogType.Web, TAG, "Web调用升级(data：" + data + ")");

        String apkUrl;
        try {
            apkUrl = WebAesUtils.decrypt(data);
        } catch (Exception e) {
            return generateResponse(false, "解密失败");
        }
        LogHelper.i(LogType.Web, TAG, "apk升级Url：" + apkUrl);
        if (TextUtils.isEmpty(apkUrl)) {
            return generateResponse(false, "无效Url");
        }

        Uri apkUri = Uri.parse(apkUrl);
        String scheme = apkUri.getScheme();
        String host = apkUri.getHost();
        if (TextUtils.isEmpty(scheme)
                || (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
                || TextUtils.isEmpty(host)) {
            return generateResponse(false, "无效Url");
        }

        upgrade(apkUrl);
        return generateResponse(true, "");
    }

    abstract public void upgrade(String apkUrl);

    /**
     * These void bridge methods send no response object to the page; they only forward to their
     * hooks.
     */
    @JavascriptInterface
    public void GetLocation() {
        getLocation();
    }

    abstract public void getLocation();

    @JavascriptInterface
    public void CallSetting() {
        startCallSettingsActivity();
    }

    abstract public void startCallSettingsActivity();

    /**
     * Unlike Login and Upgrade, these arguments arrive undecrypted and go straight to ShareUtil.
     */
    @JavascriptInterface
    public void Share(String title, String description, String url) {
        ShareUtil.shareHtml(title, description, url);
    }

    private String generateResponse(boolean succeed, String message) {
        return generateResponse(succeed, message, null);
    }

    /**
     * For example, generateResponse(false, "x") yields {"code":0,"msg":"x"}, and data is added
     * only when value is non-null. An exception from put is only printed, so whatever was already
     * built is still returned.
     */
    private String generateResponse(boolean succeed, String message, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", succeed ? 1 : 0);
            json.put("msg", message);
            if (value != null) {
                json.put("data", value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String response = json.toString();
        LogHelper.i(LogType.Web, TAG, "Js调用响应" + response);
        return response;
    }

    /**
     * After this call, Login and Logout would pass a null context to CookieSyncManager and
     * LogoutManager.
     */
    public void destroy() {
        mContext = null;
    }

}
