package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Meizu's push SDK (not served): registering makes a push id and reports it, and
 * unregistering reports done, to the app's MzPushMessageReceiver as the SDK does.
 */
public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        // Meizu's SDK gets the push id from its server.
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("code", "200").putExtra("pushId", "mz-" + UUID.randomUUID().toString().replace("-", "")));
    }

    public static void unRegister(Context context, String appId, String appKey) {
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_UNREGISTER_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("code", "200"));
    }
}
