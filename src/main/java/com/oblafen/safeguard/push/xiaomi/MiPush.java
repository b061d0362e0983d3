/*
 * Wraps the Xiaomi push client. registerPush installs this object as the receiver's static
 * listener before asking the SDK to register, so the asynchronous register result comes back
 * through onRegisterSuccess or onRegisterFail. unregisterPush clears that listener first and then
 * unregisters the context with the SDK.
 */
package com.oblafen.safeguard.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPush implements MipushMessageReceiver.Listener {
    private final String TAG = MiPush.class.getSimpleName();
    private Context context;

    public MiPush(Context context) {
        this.context = context;
    }

    /**
     * Static, so callers can check support before building an instance; it only forwards to the
     * SDK's own check.
     */
    public static boolean isSupportPush(Context context) {
        return MiPushClient.shouldUseMIUIPush(context);
    }

    public void registerPush() {
        MipushMessageReceiver.setListener(this);
        MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }

    public void unregisterPush() {
        MipushMessageReceiver.setListener(null);
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void onRegisterSuccess(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
    }

    @Override
    public void onRegisterFail(String resultCode, String message) {

    }
}
