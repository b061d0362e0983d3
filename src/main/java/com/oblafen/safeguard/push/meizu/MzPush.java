/*
 * Starts and stops Meizu push registration for one Context. registerPush makes this object the
 * static listener of MzpushMessageReceiver before calling the SDK, because the result arrives
 * later at that receiver. unregisterPush clears the listener first and then unregisters with the
 * same id and key. Support is judged only by DeviceHelper.isFlyme.
 */
package com.oblafen.safeguard.push.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.oblafen.base.utils.DeviceHelper;

public class MzPush implements MzpushMessageReceiver.Listener {

    private Context context;

    public MzPush(Context context) {
        this.context = context;
    }

    /**
     * 是否支持推送
     *
     * @return true：支持，false：不支持
     */
    public static boolean isSupportPush() {
        return DeviceHelper.isFlyme();
    }

    /**
     * 注册推送服务
     */
    public void registerPush() {
        MzpushMessageReceiver.setListener(this);
        // Nothing is returned here; the outcome arrives in MzpushMessageReceiver.onRegisterStatus,
        // which calls onRegisterSuccess or onRegisterFail.
        PushManager.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
    }

    /**
     * 注销推送服务
     */
    public void unregisterPush() {
        MzpushMessageReceiver.setListener(null);
        PushManager.unRegister(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
    }

    @Override
    public void onRegisterSuccess(String token) {}

    @Override
    public void onRegisterFail(String code, String errMsg) {}

}
