/*
 * Turns pulled session messages into encrypted reply strings. Each public handler may first pass
 * the message fields to a subclass hook, then builds a success JSON that echoes the session id and
 * action name. That JSON goes through HttpSecureUtils.encryptData, keyed by the terminal id. The
 * result is stored in a CommMsgResp for the same session and terminal, and serialized with
 * GsonHelper. Hooks run synchronously before the reply is built, so an unchecked exception from a
 * hook propagates and no reply is returned. syncServerTime calls no hook and only acknowledges.
 */
package com.oblafen.websocket;

import com.oblafen.websocket.bean.ApplyCallReq;
import com.oblafen.websocket.uitls.HttpSecureUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WsProtocolParser {

    /**
     * Called from applycall with the action name, call id, device name and device number from the
     * pulled message, the terminal id, and the community name.
     */
    protected abstract void onApplyCall(ApplyCallReq applyCallReq);

    /**
     * Called from closecall. The request passed here never has a community name set, so
     * getCommunityname returns null.
     */
    protected abstract void onCloseCall(ApplyCallReq applyCallReq);

    protected abstract void onLogout();

    /**
     * Handlers send the result code as a string: CODE_SUCCESS+"" puts "1" in the "result" field.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILURE = 0;

    /**
     * 接听请求
     *
     * @param sessionId 通讯会话号
     * @param pullMsg   消息体，操作类型 applyCall
     */
    public String applycall(String sessionId, String terminalId, SessionPullMsg pullMsg) throws JSONException {

        // The envelope carries the session and terminal ids as given; only the session message
        // placed inside it is encrypted.
        CommMsgResp commPullMsgReq = new CommMsgResp(sessionId, terminalId);

        ApplyCallReq applyCallReq = new ApplyCallReq(
                pullMsg.getActionname(),
                pullMsg.getCallid(),
                pullMsg.getDevicename(),
                pullMsg.getDeviceno(),
                terminalId
        );
        // The community name is not a constructor argument, so it is set separately. closecall
        // builds its request without this step.
        applyCallReq.setCommunityname(pullMsg.getCommunityname());
        onApplyCall(applyCallReq);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", CODE_SUCCESS+"");
        jsonObject.put("msg", "成功");
        // This echoes sessionId, but encryptData overwrites "deviceno" with terminalId while
        // signing. The sent and signed value is therefore the terminal id.
        jsonObject.put("deviceno", sessionId);
        jsonObject.put("actionname", pullMsg.getActionname());
        String input = jsonObject.toString();
        // Adds deviceno, timestamp, version, an empty "data" field and a sign. The data stays
        // unencrypted because it is empty. If encryptData fails it returns null, and the
        // envelope's session message becomes null.
        String sessionMsg = HttpSecureUtils.encryptData(terminalId, input);
        commPullMsgReq.setSessionMsg(sessionMsg);
        String jsonStr = GsonHelper.getInstance().toJsonStr(commPullMsgReq);

        return jsonStr;

    }

    /**
     * 挂机请求
     *
     * @param sessionId 通讯会话号
     * @param pullMsg   消息体，操作类型 closeCall
     */
    public String closecall(String sessionId, String terminalId, SessionPullMsg pullMsg) throws JSONException {

        CommMsgResp commPullMsgReq = new CommMsgResp(sessionId, terminalId);


        // The request is built inline with the same argument order as in applycall.
        onCloseCall(new ApplyCallReq(
                pullMsg.getActionname(),
                pullMsg.getCallid(),
                pullMsg.getDevicename(),
                pullMsg.getDeviceno(),
                terminalId
        ));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", CODE_SUCCESS+"");
        jsonObject.put("msg", "成功");
        jsonObject.put("deviceno", sessionId);
        jsonObject.put("actionname", pullMsg.getActionname());
        String input = jsonObject.toString();
        String sessionMsg = HttpSecureUtils.encryptData(terminalId, input);
        commPullMsgReq.setSessionMsg(sessionMsg);
        String jsonStr = GsonHelper.getInstance().toJsonStr(commPullMsgReq);

        return jsonStr;
    }

    /**
     * 设备告知当前时间
     *
     * @param sessionId 通讯会话号
     * @param pullMsg 消息体
     */
    public String syncServerTime(String sessionId, String terminalId, SessionPullMsg pullMsg) throws JSONException {


        // Nothing is passed to a subclass here; the reply only echoes the action name back.
        CommMsgResp commPullMsgReq = new CommMsgResp(sessionId, terminalId);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", CODE_SUCCESS+"");
        jsonObject.put("msg", "成功");
        jsonObject.put("deviceno", sessionId);
        jsonObject.put("actionname", pullMsg.getActionname());
        String input = jsonObject.toString();
        String sessionMsg = HttpSecureUtils.encryptData(terminalId, input);
        commPullMsgReq.setSessionMsg(sessionMsg);
        String jsonStr = GsonHelper.getInstance().toJsonStr(commPullMsgReq);


        return jsonStr;
    }

    /**
     * 注销成功
     *
     * @param sessionId 通讯会话号
     * @param pullMsg   消息体
     */
    public String logout(String sessionId, String terminalId, SessionPullMsg pullMsg) throws JSONException {

        CommMsgResp commPullMsgReq = new CommMsgResp(sessionId, terminalId);

        // The subclass reacts to logout before the acknowledgement is built and encrypted.
        onLogout();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", CODE_SUCCESS+"");
        jsonObject.put("msg", "成功");
        jsonObject.put("deviceno", sessionId);
        jsonObject.put("actionname", pullMsg.getActionname());
        String input = jsonObject.toString();
        String sessionMsg = HttpSecureUtils.encryptData(terminalId, input);
        commPullMsgReq.setSessionMsg(sessionMsg);
        String jsonStr = GsonHelper.getInstance().toJsonStr(commPullMsgReq);
        return jsonStr;
    }


}
