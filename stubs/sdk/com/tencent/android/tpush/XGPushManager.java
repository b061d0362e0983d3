package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for TPNS (not served): registration makes this install's token (and the vendor
 * channel's, when there is one), answers through the callback and tells the app's receiver, as
 * the service does.
 */
public class XGPushManager {

    public static void registerPush(final Context context, final XGIOperateCallback callback) {
        final String channel = XGPushConfig.vendorChannel(context);
        String token = XGPushConfig.prefs(context).getString("token", "");
        // Unlike TPNS, which gets the token from its servers, this stub keeps the first random
        // token in the preferences and reuses it until unregistering removes it.
        if (token.isEmpty())
            token = UUID.randomUUID().toString().replace("-", "");
        String otherToken = channel.isEmpty() ? "" : XGPushConfig.getOtherPushToken(context);
        if (!channel.isEmpty() && otherToken.isEmpty())
            otherToken = channel + "-" + UUID.randomUUID().toString().replace("-", "");
        XGPushConfig.prefs(context).edit().putString("token", token).putString("otherPushType", channel)
                .putString("otherPushToken", otherToken).apply();
        final String registered = token;
        final String registeredOther = otherToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(registered, 0);
                context.sendBroadcast(XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.FEEDBACK_REGISTER)
                        .putExtra("token", registered).putExtra("otherPushToken", registeredOther));
            }
        });
    }

    public static void unregisterPush(final Context context, final XGIOperateCallback callback) {
        XGPushConfig.prefs(context).edit().remove("token").remove("otherPushType").remove("otherPushToken").apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null, 0);
                context.sendBroadcast(XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.FEEDBACK_UNREGISTER));
            }
        });
    }
}
