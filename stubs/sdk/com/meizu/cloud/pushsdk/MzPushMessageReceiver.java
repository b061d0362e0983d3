package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Stand-in for Meizu's push SDK (not served): the app's receiver. Registration results come as
 * the feedback broadcasts (extras "code", "message", "pushId"); notifications as ACTION_MESSAGE
 * with the extra "type" "arrived" or "clicked".
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String ACTION_UNREGISTER_FEEDBACK = "com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        switch (action) {
            case ACTION_REGISTER_FEEDBACK:
                onRegisterStatus(context, new RegisterStatus(intent.getStringExtra("code"), intent.getStringExtra("message"),
                        intent.getStringExtra("pushId")));
                break;
            case ACTION_UNREGISTER_FEEDBACK:
                onUnRegisterStatus(context, new UnRegisterStatus(intent.getStringExtra("code"), intent.getStringExtra("message")));
                break;
            case ACTION_MESSAGE:
                // Unlike Meizu's SDK, which fills the message with the notification's title and
                // content, this stub passes an empty MzPushMessage, so no data from the intent
                // reaches the handler.
                if ("clicked".equals(intent.getStringExtra("type")))
                    onNotificationClicked(context, new MzPushMessage());
                else
                    onNotificationArrived(context, new MzPushMessage());
                break;
        }
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }
}
