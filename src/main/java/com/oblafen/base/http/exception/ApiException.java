/*
 * IOException for platform failures, so it passes through call paths that declare only
 * IOException. It carries a numeric code, a message and an optional detail, and create(code) fills
 * in the message from getMessageByCode.
 */
package com.oblafen.base.http.exception;

import java.io.IOException;

/**
 * <p>平台接口异常类</p>
 * Codes 10002 to 10005: the response body was null, could not be parsed, was empty, or the
 * platform answered with a failure.
 */
public class ApiException extends IOException {

    public static final int CODE_BODY_NULL     = 10002;//  响应为null
    public static final int CODE_PARSE_FAILED  = 10003;//  响应解析失败
    public static final int CODE_BODY_EMPTY    = 10004;//  响应内容为空
    public static final int CODE_API_FAILED    = 10005;//  平台返回失败

    private final int code;
    /**
     * Kept in its own field because getMessage is overridden; no message reaches the IOException
     * constructor.
     */
    private final String message;
    private final String detailMessage;

    public ApiException(int code, String message) {
        this(code, message, null);
    }

    public ApiException(int code, String message, String detailMessage) {
        this.code = code;
        this.message = message;
        this.detailMessage = detailMessage;
    }

    public static ApiException create(int code) {
        return new ApiException(code, getMessageByCode(code));
    }

    /**
     * Any other code gives an empty string, e.g. create(10001) has the message "".
     */
    public static String getMessageByCode(int code) {
        switch (code) {
            case CODE_BODY_NULL:
                return "服务器响应为空";
            case CODE_PARSE_FAILED:
                return "服务器数据解析错误";
            case CODE_BODY_EMPTY:
                return "服务器响应内容为空";
            case CODE_API_FAILED:
                return "请求失败";
            default:
                return "";
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Never returns null: a null detail becomes "".
     */
    public String getDetailMessage() {
        return detailMessage == null ? "" : detailMessage;
    }
}
