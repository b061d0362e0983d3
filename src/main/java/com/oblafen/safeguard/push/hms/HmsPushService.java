/*
 * Receives HMS push callbacks as a service. Each data message is parsed as JSON. A validation push
 * is shown as a toast, and a message that carries call fields becomes an IncomingCall handed to
 * PushManager. Token callbacks go to one static Listener shared by all instances, which HmsPush
 * sets on register and clears on unregister. Whichever object set it last receives onNewToken and
 * onRegisterFail, and a null listener drops them. Upstream send and delivery callbacks only defer
 * to the base class.
 */
package com.oblafen.safeguard.push.hms;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.oblafen.IncomingMessageType;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.bean.IncomingCall;
import com.oblafen.safeguard.push.PushBrand;
import com.oblafen.safeguard.push.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HmsPushService extends HmsMessageService {

    private final String TAG = HmsPushService.class.getSimpleName();

    /**
     * Static so HmsPush can set it before the system creates the service instance that reads it.
     */
    private static Listener mListener;

    public static void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 收到透传消息、Data消息
     *
     * @param message 接收到的消息对象
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        LogHelper.i(LogType.Push, TAG, "onMessageReceived is called");

        if (message == null) {
            LogHelper.e(LogType.Push, TAG, "Received message entity is null!");
            return;
        }

        // 打印消息内容
        printMessageLog(message);

        // 解析接收到的数据内容
        String data = message.getData();
        // Any payload that is not valid JSON object text, such as an empty string, ends in the
        // catch with only a log entry.
        JSONObject object = null;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            LogHelper.i(LogType.Push, TAG, "接收消息数据解析失败：" + e.getMessage());
            return;
        }

        // 是否验证消息
        boolean validate = object.optBoolean("pushValidateOnly", false);
        // optBoolean falls back to false when the key is missing or not a boolean, so such
        // messages go on to call parsing.
        if (validate) {
            // 验证消息
            ToastUtils.show(data);
        } else {
            // 解析来电推送消息
            if (object.has("callid") && object.has("deviceno")) {
                // optString returns "" for a missing key, so time, communityname, name and mid can
                // reach IncomingCall as empty strings.
                String userId = object.optString("usersno");
                String callId = object.optString("callid");
                String dateTime = object.optString("time");
                String deviceNo = object.optString("deviceno");
                String communityName = object.optString("communityname");
                String personName = object.optString("name");
                String alisId = object.optString("mid");

                // usersno is not in the has() check, so it is validated only here. A key that is
                // present but empty also fails; for example, callid "7" with deviceno "" is logged
                // as invalid.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(callId) && !TextUtils.isEmpty(deviceNo)) {
                    IncomingCall messageInfo = new IncomingCall(
                            PushBrand.HUAWEI.name,
                            IncomingMessageType.Message.mName,
                            userId, callId, dateTime, deviceNo, communityName, personName, alisId);

                    // Uses the service's own base context; brand and message type tag the call as
                    // a Huawei message.
                    PushManager.startCallIncomingActivityWithMessage(getBaseContext(), messageInfo, true);
                } else {
                    LogHelper.i(LogType.Push, TAG, "接收来电消息中数据无效（userId、callId或deviceNo为空）");
                }
            } else {
                LogHelper.i(LogType.Push, TAG, "接收消息数据为未知类型不处理");
            }
        }
    }

    /**
     * 上行消息发送成功回调
     *
     * @param msgId String
     */
    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    /**
     * 上行消息发送失败回调
     *
     * @param msgId String
     * @param exception Exception
     */
    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
    }

    /**
     * 收到新的推送token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        LogHelper.i(LogType.Push, TAG, "onNewToken：" + token);

        // Empty tokens are logged but never forwarded.
        if (!TextUtils.isEmpty(token)) {
            if (mListener != null) {
                mListener.onNewToken(token);
            }
        }
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        // The Bundle overload follows the same path as the single-argument one, so both deliver
        // tokens the same way.
        super.onNewToken(token, bundle);

        LogHelper.i(LogType.Push, TAG, "onNewToken：" + token);

        if (!TextUtils.isEmpty(token)) {
            if (mListener != null) {
                mListener.onNewToken(token);
            }
        }
    }

    /**
     * 获取Token发生错误时回调
     */
    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);

        // The code passed on is always "0" because this callback carries no error code. A null
        // exception message is logged as "null" and passed on as null.
        LogHelper.i(LogType.Push, TAG, "onTokenError：" + e.getMessage());

        if (mListener != null) {
            mListener.onRegisterFail("0", e.getMessage());
        }
    }

    /**
     * 上行消息送达回调
     *
     * @param msgId String
     * @param exception Exception
     */
    @Override
    public void onMessageDelivered(String msgId, Exception exception) {
        super.onMessageDelivered(msgId, exception);
    }

    // 打印接收到的消息详情
    private void printMessageLog(RemoteMessage message) {
        // Builds one diagnostic log entry with every RemoteMessage field. It has no effect on how
        // the message is handled.
        StringBuilder sb = new StringBuilder();
        sb.append( "接收消息数据: \n").append( " getCollapseKey: " ).append( message.getCollapseKey())
                .append( "\n" ).append( " getData: " ).append( message.getData())
                .append( "\n" ).append( " getFrom: " ).append( message.getFrom())
                .append( "\n" ).append( " getTo: " ).append( message.getTo())
                .append( "\n" ).append( " getMessageId: " ).append( message.getMessageId())
                .append( "\n" ).append( " getSendTime: " ).append( message.getSentTime())
                .append( "\n" ).append( " getDataMap: " ).append( message.getDataOfMap())
                .append( "\n" ).append( " getMessageType: " ).append( message.getMessageType())
                .append( "\n" ).append( " getTtl: " ).append( message.getTtl())
                .append( "\n" ).append( " getToken: " ).append( message.getToken());

        LogHelper.i(LogType.Push, TAG, sb.toString());
    }

    /**
     * Implemented by HmsPush. onRegisterFail receives "0" and the exception message from
     * onTokenError.
     */
    public interface Listener {
        void onNewToken(String token);
        void onRegisterFail(String code, String errMsg);
    }

}
