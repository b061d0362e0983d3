/*
 * Builds the reply sent back for a pulled WebSocket request. The two-argument constructor packs
 * result, message and device number into JSON and hands it to HttpSecureUtils.encryptDataToJson.
 * It then copies the returned data, timestamp and sign into its own fields. WebSocketManager
 * serializes these objects with Gson to report errors.
 */
package com.oblafen.websocket;

import com.oblafen.websocket.uitls.HttpSecureUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  WebSocket交互协议-响应数据
 */
public class PullMsgResp {
    private String result;
    private String msg;
    private String deviceno;
    private String timestamp;
    private String data;
    private String sign;

    public PullMsgResp() {
    }

    public PullMsgResp(String result,String msg) {
        this.result = result;
        this.msg = msg;
        // The device number is always empty here, so the packed JSON carries an empty deviceno.
        this.deviceno = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result",result);
            jsonObject.put("msg", msg);
            jsonObject.put("deviceno", deviceno);
           // getString throws JSONException if the returned object lacks data, timestamp or sign.
           // The exception is caught below, leaving that field and any later ones null.
           JSONObject resultObj = HttpSecureUtils.encryptDataToJson("", jsonObject.toString());
            this.data = resultObj.getString("data");
            this.timestamp = resultObj.getString("timestamp");
            this.sign = resultObj.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "PullMsgResp{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", deviceno='" + deviceno + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", data='" + data + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    /**
     * Sets the result field. There are no getters, so values are read only through toString or
     * serialization.
     */
    public void setResultcode(String result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
