/*
 * Hosts a web page that can ask the device for a one-off location fix and hands the result back as
 * JSON. The page triggers WebViewJsInterface.getSingleLocation, which posts requestSingleLocation
 * to the UI thread. That method asks for location permissions through PermissionX, prefers the
 * network provider over GPS, and registers the shared locationListener for a single update.
 * Success and failure results both pass through locationFinish, which builds the JSON and hands it
 * to onWebLocationChanged. The lazily fetched locationManager and the listener are shared between
 * the request path and onDestroy, which unregisters the listener.
 */
package com.oblafen.safeguard.activity;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.dialog.ConfirmDialog;
import com.oblafen.base.dialog.DialogPositiveListener;
import com.oblafen.base.log.WebViewLogger;
import com.oblafen.base.utils.Utils;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.web.H5JsInterface;
import com.oblafen.safeguard.web.JsInterface;

import java.util.List;

import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    /**
     * Appends this instance's hash code so log lines from several open instances can be told
     * apart.
     */
    private final String TAG = WebActivity.class.getSimpleName()+"（hashCode:"+hashCode()+"）";

    /**
     * Kept so that a request made while the settings prompt is still showing does not stack a
     * second dialog.
     */
    private ConfirmDialog locationDialog;
    /**
     * Stays null until the first granted request fetches it; it is then reused, and onDestroy
     * checks it before unregistering.
     */
    private LocationManager locationManager = null;
    /**
     * One listener instance serves every request, so onDestroy can remove exactly the object that
     * was registered.
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // A null fix is only logged, so the page gets no result in that case.
            if (location == null) {
                WebViewLogger.d("onLocationChanged(longitude:,latitude:)");
            } else {
                WebViewLogger.d("onLocationChanged(longitude:" + location.getLongitude() + ",latitude:" + location.getLatitude() + ")");
                locationFinish(location, "获取位置信息成功");
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sync instance is created for this context first, and the instance returned by
        // getInstance is then used to sync cookies, so the order of these two calls matters.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Runs the permission check, the provider choice and the single-update request in sequence.
     * requestSingleUpdate below gets a null Looper, so it delivers on the calling thread's Looper;
     * WebViewJsInterface posts this method to the UI thread to supply one.
     */
    private void requestSingleLocation() {
        PermissionX.init(this)
                .permissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .onExplainRequestReason(new ExplainReasonCallback() {
                    @Override
                    public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList) {
                        // Shown for permissions that were denied once; the user can retry the
                        // request or cancel it.
                        scope.showRequestReasonDialog(deniedList, "获取位置信息失败，需要开启" + getPermissionsAppendName(deniedList) + "权限", "继续申请", "取消");
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                        // Shown for permissions the system will no longer prompt for; the message
                        // sends the user to the app's permission page, located by the app's own
                        // name.
                        String permissions = getPermissionsAppendName(deniedList);
                        String msg = new StringBuilder().append("请在设置-应用-").append(Utils.getString(R.string.app_name)).append("-权限管理中开启")
                                .append(permissions).append("权限，才能继续使用定位功能").toString();
                        scope.showForwardToSettingsDialog(deniedList, msg, "去设置", "取消");
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // When both lists are empty nothing is reported, so the page never gets a
                        // callback.
                        if ((grantedList != null && grantedList.size() > 0) || (deniedList != null && deniedList.size() > 0)) {
                            if (!allGranted) {
                                WebViewLogger.e(TAG, "定位请求被拒绝权限：" + (deniedList == null ? "" : deniedList.toString()));
                                // A single denied permission, including ACCESS_NETWORK_STATE,
                                // fails the whole request.
                                locationFinish(null, "定位请求权限被拒绝");
                                return;
                            }

                            if (locationManager == null) {
                                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                            }

                            if (locationManager == null) {
                                WebViewLogger.e(TAG, "当前设备不支持定位功能：LocationManager is null");
                                locationFinish(null, "当前设备不支持定位功能");
                                return;
                            }

                            // getProviders(false) lists every provider, enabled or not, so an
                            // empty list means the device has no location provider at all.
                            List<String> providers = locationManager.getProviders(false);
                            WebViewLogger.d("location provider list:" + (providers == null ? "" : providers.toString()));
                            if (providers == null || providers.isEmpty()) {
                                WebViewLogger.d("当前设备不支持定位功能：providers is empty");
                                locationFinish(null, "当前设备不支持定位功能");
                                return;
                            }

                            // This list is only logged; the choice below checks each provider on
                            // its own.
                            List<String> enabledProviders = locationManager.getProviders(true);
                            WebViewLogger.d("enabled location provider list:" + (enabledProviders == null ? "" : enabledProviders.toString()));

                            // The network provider wins over GPS when both are enabled, and
                            // requestSingleUpdate fires locationListener only once.
                            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
                            } else {
                                // With no enabled provider, the prompt and the failure result
                                // happen only when no prompt is already visible. A repeat request
                                // while the prompt is showing returns without reporting anything.
                                if (locationDialog == null || !locationDialog.isShowing()) {
                                    locationDialog = new ConfirmDialog.Builder(WebActivity.this)
                                            .setMessage("定位功能未启用无法获取当前位置信息，确定跳转到设置中开启？")
                                            .setPositiveText("去设置")
                                            .setCanceledOnTouchOutside(false)
                                            .setDialogPositiveListener(new DialogPositiveListener() {
                                                @Override
                                                public boolean onPositive() {
                                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                    // NEW_TASK lets the settings screen open in its own
                                                    // task.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                    return false;
                                                }
                                            }).create();
                                    locationDialog.show();

                                    // The failure is reported at once, and the page is not told
                                    // again after the user comes back from settings.
                                    locationFinish(null, "定位功能未启用");
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Builds the reply for the page. data is a JSON string nested inside the outer object, not an
     * object. A fix at longitude 120.0 and latitude 30.0 gives
     * {"data":"{\"longitude\":120.0,\"latitude\":30.0}","resultcode":"1",...}. A failure sends 0
     * for both coordinates with resultcode "0", plus the given message, or a default message when
     * that one is empty.
     */
    private void locationFinish(Location location, String msg) {
        JSONObject object = new JSONObject();

        try {
            JSONObject data = new JSONObject();

            if (location == null) {
                data.put("longitude", 0);
                data.put("latitude", 0);

                object.put("data", data.toString());
                object.put("resultcode", "0");
                object.put("msg", TextUtils.isEmpty(msg) ? "获取位置信息失败" : msg);
            } else {
                data.put("longitude", location.getLongitude());
                data.put("latitude", location.getLatitude());

                object.put("data", data.toString());
                object.put("resultcode", "1");
                object.put("msg", "获取位置信息成功");
            }
        } catch (Exception e) {
            // A JSON error is only logged, and any fields already put are still sent.
            WebViewLogger.d("onLocationChanged创建JSON异常："+e.getMessage());
        }

        WebViewLogger.d("onLocationChanged发送JSON数据："+object.toString());

        try {
            // Called after the object is complete, so it sees every field. A failure is only
            // logged, and the JSON is still delivered.
            JsInterface.addSign(object);
        } catch (Exception e) {
            WebViewLogger.d("onLocationChanged数据添加签名异常："+e.getMessage());
        }

        String json = object.toString();
        WebViewLogger.d("onLocationChanged发送JSON数据添加签名："+json);

        onWebLocationChanged(json);
    }

    /**
     * Empty here, so the JSON goes nowhere unless a subclass overrides this hook.
     */
    public void onWebLocationChanged(String json){ }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Unregisters the shared listener so a pending single update cannot call back into a
            // destroyed activity.
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Inner class, so its callbacks reach this activity's fields and methods directly.
     */
    public class WebViewJsInterface extends H5JsInterface {

        @Override
        public void getSingleLocation() {
            // Posting to the UI thread keeps the PermissionX and LocationManager work on the main
            // thread, whichever thread the bridge call arrives on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestSingleLocation();
                }
            });
        }

        @Override
        public void upgrade(String url){}

        @Override
        public void logout(String token) {
            // Only logs; no session state is cleared here.
            WebViewLogger.e(TAG, "WebViewJs回调退出登录");
        }
    }
}
