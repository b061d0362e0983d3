package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Xiaomi's push SDK (not served): the app's receiver. Messages arrive as the
 * broadcast ACTION_RECEIVE_MESSAGE with the extra "type" (pass_through, notification_arrived,
 * notification_clicked, register, command) and the message's fields as extras (see
 * MiPushMessage and MiPushCommandMessage).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String TYPE_PASS_THROUGH = "pass_through";
    public static final String TYPE_ARRIVED = "notification_arrived";
    public static final String TYPE_CLICKED = "notification_clicked";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_COMMAND = "command";

    static Intent intent(Context context, String type) {
        return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName()).putExtra("type", type);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction()))
            return;
        String type = String.valueOf(intent.getStringExtra("type"));
        switch (type) {
            case TYPE_PASS_THROUGH:
                onReceivePassThroughMessage(context, new MiPushMessage(intent));
                break;
            case TYPE_ARRIVED:
                onNotificationMessageArrived(context, new MiPushMessage(intent));
                break;
            case TYPE_CLICKED:
                onNotificationMessageClicked(context, new MiPushMessage(intent));
                break;
            case TYPE_REGISTER:
                onReceiveRegisterResult(context, new MiPushCommandMessage(intent));
                break;
            case TYPE_COMMAND:
                onCommandResult(context, new MiPushCommandMessage(intent));
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
