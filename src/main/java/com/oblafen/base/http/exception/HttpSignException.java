/*
 * Carries a numeric code and two texts for failures while building a request signature. It extends
 * IOException, so it can be thrown from code that may only throw I/O errors. The create methods
 * choose the default message for a code through getMessageByCode and keep the caller's detail
 * text, while the constructors store the message exactly as given. Each setter changes the
 * exception in place and returns it, so calls can be chained before the throw.
 */
package com.oblafen.base.http.exception;

import com.oblafen.base.R;
import com.oblafen.base.utils.Utils;

import java.io.IOException;

/**
 * <p>签名异常类</p>
 *
 */
public class HttpSignException extends IOException {
    private int    code;
    private String message;//默认信息
    private String detailMessage;//详细信息

    /**
     * Leaves message and detailMessage null, so getMessage returns null here, whereas create gives
     * "" for an unknown code.
     */
    public HttpSignException(int code) {
        this(code, null);
    }

    public HttpSignException(int code, String message) {
        this(code, message, null);
    }

    public HttpSignException(int code, String message, String detailMessage) {
        this.code = code;
        this.message = message;
        this.detailMessage = detailMessage;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns this class's own field rather than the superclass text, which no constructor sets,
     * so a null message stays null.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Never returns null: an unset detail becomes "", so callers can append it without a check.
     */
    public String getDetailMessage() {
        return detailMessage == null ? "" : detailMessage;
    }

    public HttpSignException setCode(int code) {
        this.code = code;
        return this;
    }

    public HttpSignException setMessage(String message) {
        this.message = message;
        return this;
    }

    public HttpSignException setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
        return this;
    }

    public static HttpSignException create(int code) {
        return create(code, null);
    }

    /**
     * For example, create(2503, null) takes its message from the gen_sign_get_device_no_empty
     * string resource, and getDetailMessage later returns "".
     */
    public static HttpSignException create(int code, String detailMessage) {
        String message = getMessageByCode(code);
        return new HttpSignException(code, message, detailMessage);
    }

    /**
     * Maps each of the twelve codes 2501 to 2512 to a string resource read through
     * Utils.getString. Any other code, such as 9999, yields "" rather than null.
     */
    public static String getMessageByCode(int code) {
        switch (code) {
            // Placing default first does not change matching: it is taken only when no case label
            // equals the code.
            default:
                return "";
            case CODE_PARSE_BODY_FAILED:
                return Utils.getString(R.string.gen_sign_parse_body_failed);
            case CODE_GET_USER_ID_FAILED:
                return Utils.getString(R.string.gen_sign_get_device_no_failed);
            case CODE_GET_USER_ID_EMPTY:
                return Utils.getString(R.string.gen_sign_get_device_no_empty);
            case CODE_ADD_USER_ID_FAILED:
                return Utils.getString(R.string.gen_sign_add_device_no_failed);
            case CODE_ADD_TIME_STAMP_FAILED:
                return Utils.getString(R.string.gen_sign_add_time_stamp_failed);
            case CODE_ADD_VERSION_FAILED:
                return Utils.getString(R.string.gen_sign_add_version_failed);
            case CODE_GET_BODY_VALUE_FAILED:
                return Utils.getString(R.string.gen_sign_get_body_value_failed);
            case CODE_SIGN_MD5_ENCRYPT_FAILED:
                return Utils.getString(R.string.gen_sign_md5_encrypt_failed);
            case CODE_ADD_SIGN_FAILED:
                return Utils.getString(R.string.gen_sign_add_sign_failed);
            case CODE_ADD_DEFAULT_DATA_FAILED:
                return Utils.getString(R.string.gen_sign_add_default_data_failed);
            case CODE_ADD_DATA_VALUE_FAILED:
                return Utils.getString(R.string.gen_sign_add_encrypt_data_failed);
            case CODE_GENERATE_SIGN_FAILED:
                return Utils.getString(R.string.gen_sign_failed);
        }
    }

    /**
     * Each code from 2501 to 2512 has one switch case. A new code needs both a constant and a
     * case, or its message comes back empty.
     */
    public static final int CODE_PARSE_BODY_FAILED         = 2501;//  解析body参数失败
    public static final int CODE_GET_USER_ID_FAILED        = 2502;//  获取用户ID失败
    public static final int CODE_GET_USER_ID_EMPTY         = 2503;//  获取的用户ID为空
    public static final int CODE_ADD_USER_ID_FAILED        = 2504;//  添加用户ID失败
    public static final int CODE_ADD_TIME_STAMP_FAILED     = 2505;//  添加时间戳失败
    public static final int CODE_ADD_VERSION_FAILED        = 2506;//  添加版本信息失败
    public static final int CODE_GET_BODY_VALUE_FAILED     = 2507;//  获取body中的值失败
    public static final int CODE_SIGN_MD5_ENCRYPT_FAILED   = 2508;//  请求签名MD5加密失败
    public static final int CODE_ADD_SIGN_FAILED           = 2509;//  请求签名向请求Body中添加签名失败
    public static final int CODE_ADD_DEFAULT_DATA_FAILED   = 2510;//  向请求Body中添加默认数据失败
    public static final int CODE_ADD_DATA_VALUE_FAILED     = 2511;//  向请求Body中添加参数数据失败
    public static final int CODE_GENERATE_SIGN_FAILED      = 2512;//  生成请求签名失败
}
