package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for TPNS (not served): the app's receiver. A pass-through message arrives as the
 * broadcast ACTION_PUSH_MESSAGE (extras "title", "content", "custom_content"); results and
 * notification events as ACTION_FEEDBACK with the extra "feedbackType".
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    public static final String FEEDBACK_REGISTER = "register";
    public static final String FEEDBACK_UNREGISTER = "unregister";
    public static final String FEEDBACK_CLICKED = "clicked";
    public static final String FEEDBACK_SHOWED = "showed";

    static Intent feedback(Context context, String type) {
        return new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName()).putExtra("feedbackType", type);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"), intent.getStringExtra("content"),
                    intent.getStringExtra("custom_content")));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction()))
            return;
        int errorCode = intent.getIntExtra("errorCode", 0);
        String type = String.valueOf(intent.getStringExtra("feedbackType"));
        // Only register, unregister, clicked and showed feedback is dispatched here, so the tag,
        // account, attribute and query results never reach their handlers, unlike in TPNS.
        switch (type) {
            case FEEDBACK_REGISTER:
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token"), intent.getStringExtra("otherPushToken")));
                break;
            case FEEDBACK_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case FEEDBACK_CLICKED:
                onNotificationClickedResult(context, new XGPushClickedResult(intent.getLongExtra("actionType", NotificationAction.clicked.getType()),
                        intent.getStringExtra("custom_content")));
                break;
            case FEEDBACK_SHOWED:
                // Unlike TPNS, where the showed result holds the notification's title and content,
                // this stub's result carries nothing from the intent.
                onNotificationShowedResult(context, new XGPushShowedResult());
                break;
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);
}
