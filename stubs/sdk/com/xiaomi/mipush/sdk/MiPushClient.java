package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for Xiaomi's push SDK (not served): registration makes a regId and reports it to the
 * app's PushMessageReceiver as the SDK does; a notification's id clears it.
 */
public class MiPushClient {

    public static boolean shouldUseMIUIPush(Context context) {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        return maker.contains("xiaomi") || maker.contains("redmi");
    }

    public static void registerPush(Context context, String appId, String appKey) {
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add("mi-" + UUID.randomUUID().toString().replace("-", ""));
        context.sendBroadcast(PushMessageReceiver.intent(context, PushMessageReceiver.TYPE_REGISTER)
                .putExtra("command", "register").putStringArrayListExtra("arguments", arguments).putExtra("resultCode", 0L));
    }

    /**
     * Empty in this stub; Xiaomi's SDK unregisters the app from MiPush.
     */
    public static void unregisterPush(Context context) {
    }

    public static void clearNotification(Context context, Integer notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
    }
}
