package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Huawei's push SDK (not served): the app's messaging service. The push service
 * starts it with ACTION_MESSAGING_EVENT and the extra "event": "message" (a RemoteMessage from the
 * extras) or "newToken" (extra "token").
 */
public class HmsMessageService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            if ("newToken".equals(extras.getString("event"))) {
                onNewToken(extras.getString("token"));
                onNewToken(extras.getString("token"), extras);
            } else {
                onMessageReceived(new RemoteMessage(extras));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onMessageDelivered(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
    }

    public void onTokenError(Exception exception) {
    }
}
