/*
 * Wraps HMS token registration for one Context. registerPush makes this object the static listener
 * that HmsPushService calls back, reads the app id from the AGConnect config, and requests a
 * token. unregisterPush clears that listener and deletes the token for the same app id and scope.
 * Any exception from the config lookup or the token calls is caught and logged, so callers never
 * see a failure. Later token updates and token errors reach onNewToken and onRegisterFail only
 * while a listener is set.
 */
package com.oblafen.safeguard.push.hms;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.utils.DeviceHelper;

public class HmsPush implements HmsPushService.Listener {

    private static final String TAG = HmsPush.class.getSimpleName();

    private Context context;

    public HmsPush(Context context) {
        this.context = context;
    }

    /**
     * 是否支持推送
     *
     * @return true：支持，false：不支持
     */
    public static boolean isSupportPush() {
        return DeviceHelper.isEmui();
    }

    /**
     * 注册推送服务
     */
    public void registerPush() {
        // Set before the token request so a token delivered later to HmsPushService.onNewToken is
        // forwarded to this object.
        HmsPushService.setListener(this);

        try {
            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
            // unregisterPush's deleteToken uses the same app id and default scope, so the two
            // calls must stay in step.
            String token = HmsInstanceId.getInstance(context).getToken(appId, HmsMessaging.DEFAULT_TOKEN_SCOPE);
            LogHelper.e(LogType.Push, TAG, "registerPushSuccess(token:" + token + ")");
            if (!TextUtils.isEmpty(token)) {
            }
        } catch (Exception e) {
            LogHelper.e(LogType.Push, TAG, "registerPushFail:" + e.getMessage());
        }
    }

    /**
     * 注销推送服务
     */
    public void unregisterPush() {
        // Cleared first so service callbacks that arrive during or after token deletion are no
        // longer forwarded.
        HmsPushService.setListener(null);

        try {
            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
            HmsInstanceId.getInstance(context).deleteToken(appId, HmsMessaging.DEFAULT_TOKEN_SCOPE);
            LogHelper.e(LogType.Push, TAG, "unregisterPushSuccess()");
        } catch (Exception e) {
            LogHelper.e(LogType.Push, TAG, "unregisterPushFail:" + e.getMessage());
        }
    }

    @Override
    public void onNewToken(String token) {

    }

    @Override
    public void onRegisterFail(String code, String errMsg) {

    }

}
