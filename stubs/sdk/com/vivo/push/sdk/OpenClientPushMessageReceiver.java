package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Stand-in for vivo's push SDK (not served): the app's receiver, sent ACTION_RECEIVE with the
 * extra "type": "regId" (extra "regId") or "clicked" (extra "content").
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction()))
            return;
        if ("regId".equals(intent.getStringExtra("type")))
            onReceiveRegId(context, intent.getStringExtra("regId"));
        else if ("clicked".equals(intent.getStringExtra("type")))
            onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getStringExtra("content")));
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
