/*
 * Builds the reply format sent to a calling host. The two-argument constructor puts result, msg
 * and an empty deviceno into a JSON object and passes its text to
 * HttpSecureUtils.encryptDataToJson. It then copies the data, timestamp and sign values from the
 * returned JSON. The setters overwrite single fields and never rebuild data or sign, so changing
 * result or msg afterwards leaves those values out of step.
 */
package com.oblafen.safeguard.websocket;

import com.oblafen.safeguard.websocket.uitls.HttpSecureUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复给呼叫主机的格式
 */
public class PullMsgResp {
    private String result;
    private String msg;
    private String deviceno;
    /**result,msg,deviceno*/
    private String data;
    private String timestamp;
    /**result,msg,deviceno*/
    private String sign;

    public PullMsgResp() {
    }

    public PullMsgResp(String result, String msg) {
        this.result = result;
        this.msg = msg;
        deviceno = "";
        JSONObject responseJson = new JSONObject();
        try {
            responseJson.put("result", result);
            responseJson.put("msg", msg);
            responseJson.put("deviceno", deviceno);

            // getString throws JSONException if the returned object lacks any of the three keys;
            // the catch only prints it, so any field not yet assigned stays null.
            JSONObject secureJson = HttpSecureUtils.encryptDataToJson("",responseJson.toString());
            data = secureJson.getString("data");
            timestamp = secureJson.getString("timestamp");
            sign = secureJson.getString("sign");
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
