/*
 * Turns an inbound server command into a local hook call plus an encrypted acknowledgement string.
 * Each public handler reads fields from a SessionPullMsg and invokes the matching abstract hook
 * where there is one. It then builds a JSON object with result, msg, deviceno and actionname, and
 * encrypts its text through HttpSecureUtils together with terminalNo. The ciphertext becomes the
 * session message of a CommMsgResp, which is returned serialized by GsonHelper. Subclasses decide
 * what the hooks do.
 */
package com.oblafen.safeguard.websocket;

import android.text.TextUtils;

import com.oblafen.PhoneLogger;
import com.oblafen.safeguard.websocket.uitls.HttpSecureUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WsProtocolParser {
    /**
     * The result field is written as text, so CODE_SUCCESS goes out as the string "1".
     */
    public static final int CODE_FAILURE = 0;
    public static final int CODE_SUCCESS = 1;

    public String applycall(String deviceNo, String terminalNo, SessionPullMsg sessionPullMsg) throws JSONException {
        // The hook runs before the reply is built, and terminalNo is passed in the userId
        // position.
        onReceivedIncomingCall(terminalNo, sessionPullMsg.getCallid(), sessionPullMsg.getDeviceno(), sessionPullMsg.getCommunityname(), sessionPullMsg.getDevicename());
        CommMsgResp resp = new CommMsgResp(deviceNo, terminalNo);

        JSONObject obj = new JSONObject();
        obj.put("result", "" + CODE_SUCCESS);
        obj.put("msg", "成功");
        obj.put("deviceno", deviceNo);
        obj.put("actionname", sessionPullMsg.getActionname());
        String en = HttpSecureUtils.encryptData(terminalNo, obj.toString());
        resp.setSessionMsg(en);
        return GsonHelper.getInstance().toJsonStr(resp);
    }

    public String closecall(String deviceNo, String terminalNo, SessionPullMsg sessionPullMsg) throws JSONException {
        // Type "1" reports a user hangup and passes the username as the terminal. Any other type,
        // including null, reports false with an empty terminal.
        if (TextUtils.equals("1", sessionPullMsg.getType())) {
            onCloseCall(sessionPullMsg.getCallid(), true, sessionPullMsg.getUsername());
        } else {
            onCloseCall(sessionPullMsg.getCallid(), false, "");
        }

        JSONObject obj = new JSONObject();
        obj.put("result", "" + CODE_SUCCESS);
        obj.put("msg", "成功");   // 执行结果描述信息,无论成功还是失败，都要带上
        obj.put("deviceno", deviceNo);
        obj.put("actionname", sessionPullMsg.getActionname()); // 操作动作，占位使用()

        CommMsgResp resp = new CommMsgResp(deviceNo, terminalNo);
        String en = HttpSecureUtils.encryptData(terminalNo, obj.toString());
        resp.setSessionMsg(en);
        return GsonHelper.getInstance().toJsonStr(resp);
    }

    public String syncServerTime(String deviceNo, String terminalNo, SessionPullMsg sessionPullMsg) throws JSONException {

        // Only acknowledges: no hook is called, and nothing from the message besides actionname is
        // used.
        CommMsgResp resp = new CommMsgResp(deviceNo, terminalNo);

        JSONObject obj = new JSONObject();
        obj.put("result", "" + CODE_SUCCESS);
        obj.put("msg", "成功");   // 执行结果描述信息,无论成功还是失败，都要带上
        obj.put("deviceno", deviceNo);
        obj.put("actionname", sessionPullMsg.getActionname()); // 操作动作，占位使用()

        String en = HttpSecureUtils.encryptData(terminalNo, obj.toString());
        resp.setSessionMsg(en);
        return GsonHelper.getInstance().toJsonStr(resp);
    }

    public String logout(String deviceNo, String terminalNo, SessionPullMsg sessionPullMsg) throws JSONException {
        PhoneLogger.i("logout ========================");
        CommMsgResp resp = new CommMsgResp(deviceNo, terminalNo);
        // The token is forwarded to the hook before the acknowledgement is assembled.
        onLogout(sessionPullMsg.getToken());
        JSONObject obj = new JSONObject();
        obj.put("result", "" + CODE_SUCCESS);
        obj.put("msg", "成功");   // 执行结果描述信息,无论成功还是失败，都要带上
        obj.put("deviceno", deviceNo);
        obj.put("actionname", sessionPullMsg.getActionname()); // 操作动作，占位使用()


        String en = HttpSecureUtils.encryptData(terminalNo, obj.toString());
        resp.setSessionMsg(en);
        return GsonHelper.getInstance().toJsonStr(resp);
    }

    protected abstract void onReceivedIncomingCall(String userId, String callId, String deviceNo, String communityName, String deviceName);

    protected abstract void onCloseCall(String callId, boolean isUserHangup, String terminal);

    protected abstract void onLogout(String token);
}
