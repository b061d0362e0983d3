/*
 * Handles TPNS SDK broadcasts. onTextMessage parses a pass-through message's custom content as
 * JSON. A validation push shows that content as a toast. An incoming-call payload is built into an
 * IncomingCall and handed to PushManager to start the call screen. The notification shown and
 * clicked, register, unregister and tag callbacks only log, and the account, attribute and
 * tag-query callbacks are empty. The static methods set or clear a single listener slot.
 */
package com.oblafen.safeguard.push.tpns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.oblafen.IncomingMessageType;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.bean.IncomingCall;
import com.oblafen.safeguard.push.PushBrand;
import com.oblafen.safeguard.push.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TpnsReceiver extends XGPushBaseReceiver {

    private final String TAG = TpnsReceiver.class.getSimpleName();
    /**
     * Static, so one listener slot is shared by all receiver instances, and addListener replaces
     * any earlier value.
     */
    private static Listener mListener;

    public static void addListener(Listener listener) {
        mListener = listener;
    }

    public static void removeListener(Listener listener) {
        mListener = null;
    }

    public interface Listener {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // 获取自定义key-value
        LogHelper.e(LogType.Push, TAG, "onTextMessage is called");
        if (message == null) {
            LogHelper.e(LogType.Push, TAG, "Received text message entity is null!");
            return;
        }
        LogHelper.i(LogType.Push, TAG, "\u63a5\u6536\u900f\u4f20\u6d88\u606f\uff1a" + message.toString());
        String customContent = message.getCustomContent();
        JSONObject params = null;
        try {
            // Malformed JSON throws JSONException, which is logged and leaves params null. The
            // method then ends at the null check below.
            params = new JSONObject(customContent);
        } catch (JSONException e) {
            LogHelper.i(LogType.Push, TAG, "\u63a5\u6536\u6d88\u606f\u6570\u636e\u89e3\u6790\u5931\u8d25\uff1a" + e.getMessage());
        }
        if (params == null) {
            return;
        }

        // When pushValidateOnly is true, the raw custom content is shown as a toast and no call
        // handling happens; a missing flag counts as false.
        if (!params.optBoolean("pushValidateOnly", false)) {
            // Only payloads that carry both the callid and deviceno keys are treated as incoming
            // calls. Anything else is logged as an unknown type and ignored.
            if (params.has("callid") && params.has("deviceno")) {
                // optString returns "" for a missing key, so an absent usersno, time,
                // communityname, name or mid becomes an empty string instead of throwing.
                String userId = params.optString("usersno");
                String callId = params.optString("callid");
                String time = params.optString("time");
                String deviceNo = params.optString("deviceno");
                String communityName = params.optString("communityname");
                String name = params.optString("name");
                String mid = params.optString("mid");

                // Having the keys is not enough. For example, {"callid":"c1","deviceno":"d1"}
                // passes the has() checks but gives an empty userId and is rejected here. So is a
                // payload whose callid is "".
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(callId) || TextUtils.isEmpty(deviceNo)) {
                    LogHelper.i(LogType.Push, TAG, "\u63a5\u6536\u6765\u7535\u6d88\u606f\u4e2d\u6570\u636e\u65e0\u6548\uff08userId\u3001callId\u6216deviceNo\u4e3a\u7a7a\uff09");
                    return;
                }

                // The TPNS brand name and the Message type name are recorded together with the
                // payload fields, in the order the IncomingCall constructor expects.
                IncomingCall incomingCall = new IncomingCall(PushBrand.TPNS.name, IncomingMessageType.Message.mName,
                        userId, callId, time, deviceNo, communityName, name, mid);
                PushManager.startCallIncomingActivityWithMessage(context, incomingCall, true);
            } else {
                LogHelper.i(LogType.Push, TAG, "\u63a5\u6536\u6d88\u606f\u6570\u636e\u4e3a\u672a\u77e5\u7c7b\u578b\u4e0d\u5904\u7406");
            }
        } else {
            ToastUtils.show(customContent);
        }
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        LogHelper.e(LogType.Push, TAG, "onNotificationShowedResult is called");
        if (context == null || notifiShowedRlt == null) {
            return;
        }

        LogHelper.i(LogType.Push, TAG, "\u6536\u5230\u901a\u77e5\u6d88\u606f\uff1a" + notifiShowedRlt.toString());
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }

        // An errorCode of 0 means success. Here the TPNS and vendor tokens are only logged;
        // sending the token to PushManager is done by registerCallback in TpnsPush.
        if (errorCode == 0) {
            LogHelper.i(LogType.Push, TAG, "message.getToken():" + message.getToken());
            LogHelper.i(LogType.Push, TAG, "message.getOtherPushToken():" + message.getOtherPushToken());
        } else {
            LogHelper.i(LogType.Push, TAG, message + "\u6ce8\u518c\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + errorCode);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Uses the same 0-means-success rule as registration, and the result is only logged.
        if (errorCode == 0) {
            text = "\u53cd\u6ce8\u518c\u6210\u529f";
        } else {
            text = "\u53cd\u6ce8\u518c\u5931\u8d25" + errorCode;
        }
        LogHelper.i(LogType.Push, TAG, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"\u8bbe\u7f6e\u6807\u7b7e\u6210\u529f";
        } else {
            text = "\"" + tagName + "\"\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + errorCode;
        }
        LogHelper.i(LogType.Push, TAG, text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"\u5220\u9664\u6807\u7b7e\u6210\u529f";
        } else {
            text = "\"" + tagName + "\"\u5220\u9664\u6807\u7b7e\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + errorCode;
        }
        LogHelper.i(LogType.Push, TAG, text);
    }

    @Override
    // 通知被点击后回调
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        LogHelper.e(LogType.Push, TAG, "onNotificationClickedResult is called");
        if (context == null || message == null) {
            return;
        }
        // text stays empty when the action type is neither clicked nor delete, so an empty line is
        // logged at the end.
        String text = "";
        if (message.getActionType() == NotificationAction.clicked.getType()) {
            // 通知在通知栏被点击
            text = "\u901a\u77e5\u88ab\u6253\u5f00 :" + message;
        } else if (message.getActionType() == NotificationAction.delete.getType()) {
            // 通知被清除
            text = "\u901a\u77e5\u88ab\u6e05\u9664 :" + message;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Reads the optional "key" field of the custom content. isNull is true both when the key
        // is absent and when it holds JSON null, so getString only runs on a present, non-null
        // value. A parse error only prints a stack trace, and the value goes to android Log rather
        // than LogHelper.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String key = obj.getString("key");
                    Log.i(TAG, "get custom value:" + key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogHelper.i(LogType.Push, TAG, text);
    }

    /**
     * The account, attribute and tag-query results are not used; these overrides are left empty.
     */
    @Override
    public void onSetAccountResult(Context context, int errorCode, String accountName) {
    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String accountName) {
    }

    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attributeName) {
    }

    @Override
    public void onQueryTagsResult(Context context, int errorCode, String s1, String s2) {
    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attributeName) {
    }
}
