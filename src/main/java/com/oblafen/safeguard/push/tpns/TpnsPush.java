/*
 * Wraps the TPNS push SDK for registration and unregistration and reports the outcomes to
 * PushManager. The constructor stores the context, writes Xiaomi, Oppo and Meizu vendor-channel
 * credentials into XGPushConfig, and turns the debug log off. register() then enables vendor
 * channels and registers with registerCallback, and unregister() uses unregisterCallback. Both
 * callbacks are fields, so every call reuses the same instance. registerCallback reads the stored
 * context to fetch the vendor type and vendor token once the TPNS token arrives.
 */
package com.oblafen.safeguard.push.tpns;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.safeguard.push.PushManager;

/**
 * 第三方 Push --> Tpns Push
 */
public class TpnsPush {

    private final String TAG = TpnsPush.class.getSimpleName();
    private Context context;

    /**
     * On success the TPNS token arrives as data. It is sent to PushManager together with the
     * vendor channel type and vendor token, but an empty token is reported as a failure with code
     * "0" instead.
     */
    private final XGIOperateCallback registerCallback = new XGIOperateCallback() {
        @Override
        public void onSuccess(Object data, int flag) {
            // A null data only logs and returns, so PushManager receives neither a token nor a
            // failure in this case.
            if (data == null) {
                LogHelper.e(LogType.Push, TAG, "registerPushSuccess(flag:" + flag + "，data:" + data + ")");
                return;
            }
            String token = data.toString();//获取TPNS Token
            String brandType = XGPushConfig.getOtherPushType(context);//获取厂商类型
            String brandToken = XGPushConfig.getOtherPushToken(context);//获取厂商Token
            LogHelper.i(LogType.Push, TAG, "registerPushSuccess(flag:" + flag + "，token:" + token + ",brandType:" + brandType + ",brandToken:" + brandToken + ")");
            // A non-null object can still produce an empty string from toString(); this check
            // sends that case to the failure path rather than saving an empty token.
            if (TextUtils.isEmpty(token)) {
                PushManager.onPushRegisterFailWithTpns("0", "Token is empty");
                return;
            }
            PushManager.onSavePushTokenWithTpns(brandType, brandToken, token);
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            LogHelper.i(LogType.Push, TAG, "registerPushFail(errCode:" + errCode + "，message:" + msg + ",data:" + (data == null ? "null" : data.toString()) + ")");
            // The integer error code is converted to text because the failure handler takes the
            // code as a string, like the "0" used for an empty token.
            PushManager.onPushRegisterFailWithTpns(String.valueOf(errCode), msg);
        }
    };

    /**
     * Unregister outcomes are logged and then reported to PushManager as success or as failure
     * with the SDK's code and message.
     */
    private final XGIOperateCallback unregisterCallback = new XGIOperateCallback() {
        @Override
        public void onSuccess(Object data, int flag) {
            LogHelper.i(LogType.Push, TAG, "unregister success flag:" + flag);
            PushManager.onPushUnregisterSuccess();
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            LogHelper.i(LogType.Push, TAG, "unregister fail errorcode:" + errCode + ",message:" + msg);
            PushManager.onPushUnregisterFail(errCode, msg);
        }
    };

    /**
     * tpns构造函数
     *
     * @param context 上下文
     */
    public TpnsPush(Context context) {
        this.context = context;
        // 小米推送通道配置
        XGPushConfig.setMiPushAppId(context, "YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(context, "YOUR_MIPUSH_APP_KEY");
        // Oppo推送的通道配置
        XGPushConfig.setOppoPushAppId(context, "YOUR_OPPO_PUSH_APP_ID");
        XGPushConfig.setOppoPushAppKey(context, "YOUR_OPPO_PUSH_APP_KEY");
        // 魅族推送的通道配置
        XGPushConfig.setMzPushAppId(context, "YOUR_MZ_PUSH_APP_ID");
        XGPushConfig.setMzPushAppKey(context, "YOUR_MZ_PUSH_APP_KEY");
        // 关闭调试日志
        XGPushConfig.enableDebug(context, false);
    }

    public void register() {
        LogHelper.i(LogType.Push, TAG, "register");

        // Vendor channels are enabled just before registerPush, using the credentials set in the
        // constructor.
        XGPushConfig.enableOtherPush(context, true);
        XGPushManager.registerPush(context, registerCallback);
    }

    public void unregister() {
        LogHelper.i(LogType.Push, TAG, "unregister");
        XGPushManager.unregisterPush(context, unregisterCallback);
    }
}
