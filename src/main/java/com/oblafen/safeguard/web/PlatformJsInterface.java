/*
 * Exposes methods to page JavaScript: version lookup, validation of an encrypted upgrade URL,
 * sharing, a login acknowledgement and a one-shot location request. A location request goes from
 * GetLocation onto the UI thread, through the runtime permission request, into a single update
 * from the network or GPS provider, then to the listener, locationFinish and addSign, and finally
 * to onWebLocationChanged. The subclass supplies the Context, the permission builder,
 * startActivity and that delivery hook. mLocationManager is kept so destroy can cancel pending
 * updates, and mLocationDialog is kept so only one settings prompt is shown at a time.
 */
package com.oblafen.safeguard.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.permissionx.guolindev.PermissionMediator;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.oblafen.base.BaseApplication;
import com.oblafen.base.dialog.ConfirmDialog;
import com.oblafen.base.dialog.DialogPositiveListener;
import com.oblafen.base.log.WebJsLogger;
import com.oblafen.base.log.WebViewLogger;
import com.oblafen.base.share.ShareUtil;
import com.oblafen.base.utils.Utils;
import com.oblafen.base.utils.VersionUtil;
import com.oblafen.base.utils.WebAesUtils;
import com.oblafen.safeguard.R;

import java.util.List;

import org.json.JSONObject;

public abstract class PlatformJsInterface extends JsInterface {

    private static String TAG = "PlatformJsInterface";
    /**
     * Set only after permission is granted and a manager exists; until then it is null and destroy
     * skips removal.
     */
    private LocationManager mLocationManager;
    private ConfirmDialog mLocationDialog;

    /**
     * 获取应用版本号
     */
    @JavascriptInterface
    public String GetVersion() {
        WebJsLogger.d(TAG, "Js回调GetVersion()");
        String versionName = VersionUtil.getAppVersionName();
        WebViewLogger.d("Js回调GetVersion的返回值：" + versionName + "（" + VersionUtil.getAppVersionCode() + "）");
        // Only the version name is returned as data; the version code is only logged.
        return generateResponse(true, "", versionName);
    }

    /**
     * 升级
     *
     * @param data Url地址(AES加密)
     */
    @JavascriptInterface
    public String Upgrade(String data) {
        WebJsLogger.i(TAG, "Js回调Upgrade(" + data + ")");
        //AES解密
        String apkUrl;
        try {
            // A decryption failure returns code 0 instead of throwing to the page.
            apkUrl = WebAesUtils.decrypt(data);
        } catch (Exception e) {
            WebJsLogger.i(TAG, "Js回调Upgrade中data解密失败:" + e.getMessage());
            return generateResponse(false, "解密失败");
        }
        if (TextUtils.isEmpty(apkUrl)) {
            WebJsLogger.i(TAG, "Js回调Upgrade中apkUrl为空");
            return generateResponse(false, "无效Url");
        }
        WebJsLogger.i(TAG, "Js回调Upgrade中apkUrl:" + apkUrl);
        Uri uri = Uri.parse(apkUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (TextUtils.isEmpty(scheme) || (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) || TextUtils.isEmpty(host)) {
            WebJsLogger.i(TAG, "Js回调Upgrade中apkUrl为无效Url");
            return generateResponse(false, "无效Url");
        }
        // Passing the check yields code 1 with an empty message; the URL itself is not returned.
        return generateResponse(true, "");
    }

    /**
     * 获取经纬度
     */
    @JavascriptInterface
    public void GetLocation() {
        WebJsLogger.i(TAG, "Js回调GetLocation()");
        // Bridge calls arrive off the main thread, so the permission request and any dialog are
        // posted to the UI thread; the method returns before any result exists.
        BaseApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //运行时权限申请
                getPermissionCollection()
                        .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .onExplainRequestReason(new ExplainReasonCallback() {
                            @Override
                            public void onExplainReason(ExplainScope scope, List<String> deniedList) {
                                String message = "获取位置信息失败，需要开启位置信息权限";
                                scope.showRequestReasonDialog(deniedList, message, "继续申请", "取消");
                            }
                        })
                        .onForwardToSettings(new ForwardToSettingsCallback() {
                            @Override
                            public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                                String message = "请在设置-应用-" + Utils.getString(R.string.app_name) + "-权限管理中开启位置信息权限，才能继续使用定位功能";
                                scope.showForwardToSettingsDialog(deniedList, message, "去设置", "取消");
                            }
                        })
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList,
                                                 List<String> deniedList) {
                                // When both lists are empty no outcome was reported, and the
                                // method returns without calling locationFinish, so the page gets
                                // no callback.
                                if ((grantedList == null || grantedList.size() <= 0)
                                        && (deniedList == null || deniedList.size() <= 0)) {
                                    return;
                                }
                                // A partial grant counts as denial: coarse granted with fine
                                // denied still sends the failure payload.
                                if (!allGranted) {
                                    WebViewLogger.e(TAG, "定位请求被拒绝权限：" + (deniedList != null ? deniedList.toString() : ""));
                                    locationFinish(null, "定位请求权限被拒绝");
                                    return;
                                }
                                LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                                if (locationManager == null) {
                                    WebViewLogger.e(TAG, "当前设备不支持定位功能：LocationManager is null");
                                    locationFinish(null, "当前设备不支持定位功能");
                                    return;
                                }
                                mLocationManager = locationManager;
                                //返回设备中所有Provider的list，参数false：不论provider是否可用
                                List<String> providers = locationManager.getProviders(false);
                                //如果Provider为空则返回
                                WebViewLogger.d("location provider list:" + (providers != null ? providers.toString() : ""));
                                if (providers == null || providers.isEmpty()) {
                                    WebViewLogger.d("当前设备不支持定位功能：providers is empty");
                                    locationFinish(null, "当前设备不支持定位功能");
                                    return;
                                }
                                //获取enable状态的provider
                                List<String> enabledProviders = locationManager.getProviders(true);
                                // The enabled list is only logged; the choice below uses
                                // isProviderEnabled.
                                WebViewLogger.d("enabled location provider list:" + (enabledProviders != null ? enabledProviders.toString() : ""));
                                //判断Provider是否可用，优先使用网络定位
                                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                    //请求一次网络定位
                                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                                } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
                                } else {
                                    // If a dialog is already showing nothing happens, not even
                                    // locationFinish, so a repeated call while the prompt is open
                                    // gets no callback.
                                    if (mLocationDialog == null || !mLocationDialog.isShowing()) {
                                        mLocationDialog = new ConfirmDialog.Builder(getContext())
                                                .setMessage("定位功能未启用无法获取当前位置信息，确定跳转到设置中开启？")
                                                .setPositiveText("去设置")
                                                .setCanceledOnTouchOutside(false)
                                                .setDialogPositiveListener(new DialogPositiveListener() {
                                                    @Override
                                                    public boolean onPositive() {
                                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(intent);
                                                        return false;
                                                    }
                                                }).create();
                                        mLocationDialog.show();
                                        // Failure is reported as soon as the prompt appears, not
                                        // after the user returns from settings, so the page has to
                                        // call GetLocation again.
                                        locationFinish(null, "定位功能未启用");
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * 定位监听器
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                WebViewLogger.d("onLocationChanged(longitude:,latitude:)");
                locationFinish(null, "获取位置信息失败");
            } else {
                WebViewLogger.d("onLocationChanged(longitude:" + location.getLongitude() + ",latitude:" + location.getLatitude() + ")");
                locationFinish(location, "获取位置信息成功");
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            // These callbacks only log; only onLocationChanged reaches the page.
            WebViewLogger.d("onStatusChanged(provider:" + s + ",status:" + i + ")");
        }

        @Override
        public void onProviderEnabled(String s) {
            WebViewLogger.d("onProviderEnabled(provider:" + s + ")");
        }

        @Override
        public void onProviderDisabled(String s) {
            WebViewLogger.d("onProviderDisabled(provider:" + s + ")");
        }
    };

    /**
     * Builds the payload with resultcode as the string "1" or "0" and data as a JSON string, not a
     * nested object. A failure gives data "{\"longitude\":0,\"latitude\":0}", resultcode "0" and
     * the given msg, or a default when msg is empty.
     */
    private void locationFinish(Location location, String msg) {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            if (location == null) {
                data.put("longitude", 0);
                data.put("latitude", 0);
                json.put("data", data.toString());
                json.put("resultcode", "0");
                json.put("msg", TextUtils.isEmpty(msg) ? "获取位置信息失败" : msg);
            } else {
                data.put("longitude", location.getLongitude());
                data.put("latitude", location.getLatitude());
                json.put("data", data.toString());
                json.put("resultcode", "1");
                // Success always uses this fixed message and ignores the msg argument.
                json.put("msg", "获取位置信息成功");
            }
        } catch (Exception e) {
            WebViewLogger.d("onLocationChanged创建JSON异常：" + e.getMessage());
        }
        WebViewLogger.d("onLocationChanged发送JSON数据：" + json.toString());
        try {
            // With data present, addSign adds only usersno, timestamp and sign; the source is
            // "data=...&msg=...&resultcode=...&timestamp=T&usersno=U&key=U".
            addSign(json);
        } catch (Exception e) {
            // A signing failure is only logged; the payload is still delivered, possibly without a
            // sign.
            WebViewLogger.d("onLocationChanged数据添加签名异常：" + e.getMessage());
        }
        String jsDataJson = json.toString();
        WebViewLogger.d("onLocationChanged发送JSON数据添加签名：" + jsDataJson);
        // Runs on the main thread, either from the listener callback or from the UI runnable.
        onWebLocationChanged(jsDataJson);
    }

    /**
     * @param title   分享标题
     * @param content 分享内容
     * @param imgUrl  链接地址
     */
    @JavascriptInterface
    public void Share(String title, String content, String imgUrl) {
        WebJsLogger.i(TAG, "Js回调Share(title:" + title + ",description:" + content + ",url:" + imgUrl + ")");
        ShareUtil.shareHtml(title, content, imgUrl);
    }

    @JavascriptInterface
    public String OpenLogin(String data) {
        WebJsLogger.i(TAG, "Js回调OpenLogin(" + data + ")");
        // The data argument is only logged, and the response always reports success.
        return generateResponse(true, "保存成功");
    }

    @Override
    public void destroy() {
        if (mLocationManager != null) {
            // Cancels any pending single update so the listener cannot fire after teardown.
            mLocationManager.removeUpdates(locationListener);
        }
    }

    public abstract Context getContext();

    public abstract PermissionMediator getPermissionCollection();

    public abstract void startActivity(Intent intent);

    /**
     * Receives the full signed JSON string, not only the sign value.
     */
    public abstract void onWebLocationChanged(String sign);
}
