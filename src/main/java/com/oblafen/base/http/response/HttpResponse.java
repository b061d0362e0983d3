/*
 * Wraps one server reply. Gson binds the envelope fields, mostly through SerializedName keys, and
 * puts the payload of type T in data. isSucceed and isServerException combine the httpSucceed flag
 * with resultcode. getDetailMessage falls back to msg when no detail text is set.
 */
package com.oblafen.base.http.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable, so Java serialization of a response only succeeds when data is null or
 * its runtime type is itself serializable; otherwise NotSerializableException is thrown. For Gson
 * to build data as T, the caller must pass the full generic type, for example through a TypeToken;
 * with the raw class, object payloads come back as maps.
 */
public class HttpResponse<T> implements Serializable {

    /**
     * These are the only two codes the checks below recognise. Any other resultcode makes both
     * isSucceed and isServerException false.
     */
    private final int CODE_SERVER_EXCEPTION = 0;
    private final int CODE_RESULT_SUCCEEDED = 1;


    /**
     * Starts at -1 so that a reply without a resultcode key matches neither constant. With
     * httpSucceed true and the key missing, both checks return false.
     */
    @SerializedName(value = "resultcode")
    private int resultcode = -1;

    @SerializedName(value = "httpSucceed")
    private boolean isHttpSucceed;

    @SerializedName(value = "msg")
    private String message;

    /**
     * Has no SerializedName, so Gson binds it under the key detailMessage.
     */
    private String detailMessage;

    /**
     * The JSON key is usersno while the Java name is deviceno.
     */
    @SerializedName(value = "usersno")
    private String deviceno;

    private String timestamp;

    private String sign;

    private T data;

    /**
     * Needs both the transport flag and code 1. For example, httpSucceed true with resultcode 1
     * gives true, while resultcode 0 gives false here and true from isServerException.
     */
    public boolean isSucceed() {
        return isHttpSucceed && resultcode == CODE_RESULT_SUCCEEDED;
    }

    public boolean isServerException() {
        return isHttpSucceed && resultcode == CODE_SERVER_EXCEPTION;
    }


    @Override
    public String toString() {
        return "HttpResponse{" +
                "resultcode=" + resultcode +
                ", isHttpSucceed=" + isHttpSucceed +
                ", message='" + message + '\'' +
                ", detailMessage='" + detailMessage + '\'' +
                ", deviceno='" + deviceno + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                ", data=" + data +
                '}';
    }

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public boolean isHttpSucceed() {
        return isHttpSucceed;
    }

    public void setHttpSucceed(boolean httpSucceed) {
        isHttpSucceed = httpSucceed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Falls back to msg only when detailMessage is null or empty and msg is not. For example,
     * detailMessage "" with msg "timeout" returns "timeout"; if both are empty, detailMessage
     * itself (null or "") is returned.
     */
    public String getDetailMessage() {
        if (TextUtils.isEmpty(detailMessage) && !TextUtils.isEmpty(message)) {
            return message;
        } else {
            return detailMessage;
        }
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
