/*
 * Carries a numeric code and two texts for failures while checking the signature on a response
 * body. It is an IOException like the signing exception and has the same shape. create fills the
 * message from the code's string resource, the constructors take it as given, and the chained
 * setters can change any of the three values after creation.
 */
package com.oblafen.base.http.exception;

import com.oblafen.base.R;
import com.oblafen.base.utils.Utils;

import java.io.IOException;

/**
 * <p>验证异常类</p>
 *
 */
public class HttpVerifyException extends IOException {
    private int    code;
    private String message;//默认信息
    private String detailMessage;//详细信息

    /**
     * Message and detail stay null, so getMessage returns null instead of the "" that create gives
     * for unlisted codes.
     */
    public HttpVerifyException(int code) {
        this(code, null);
    }

    public HttpVerifyException(int code, String message) {
        this(code, message, null);
    }

    public HttpVerifyException(int code, String message, String detailMessage) {
        this.code = code;
        this.message = message;
        this.detailMessage = detailMessage;
    }

    public int getCode() {
        return code;
    }

    /**
     * Reads this class's field, not the superclass text, which is never set here.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Turns a null detail into "", so the result can be shown or joined without a null check.
     */
    public String getDetailMessage() {
        return detailMessage == null ? "" : detailMessage;
    }

    public HttpVerifyException setCode(int code) {
        this.code = code;
        return this;
    }

    public HttpVerifyException setMessage(String message) {
        this.message = message;
        return this;
    }

    public HttpVerifyException setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
        return this;
    }

    public static HttpVerifyException create(int code) {
        return create(code, null);
    }

    /**
     * For example, create(CODE_USER_ID_DIFFERENT) uses code 2549 and the
     * ver_sign_user_id_different resource, and it leaves the detail null, which reads back as "".
     */
    public static HttpVerifyException create(int code, String detailMessage) {
        String message = getMessageByCode(code);
        return new HttpVerifyException(code, message, detailMessage);
    }

    /**
     * Covers the twelve codes 2541 to 2552, one resource each via Utils.getString. Any other value
     * falls to default and returns "".
     */
    public static String getMessageByCode(int code) {
        switch (code) {
            default:
                return "";
            case CODE_RESPONSE_BODY_EMPTY:
                return Utils.getString(R.string.ver_sign_response_body_empty);
            case CODE_RESPONSE_PARSE_FAILED:
                return Utils.getString(R.string.ver_sign_parse_body_failed);
            case CODE_NO_SIGN_INFO:
                return Utils.getString(R.string.ver_sign_no_sign_info);
            case CODE_GET_SIGN_FAILED:
                return Utils.getString(R.string.ver_sign_get_sign_failed);
            case CODE_SIGN_EMPTY:
                return Utils.getString(R.string.ver_sign_info_empty);
            case CODE_NO_USER_ID:
                return Utils.getString(R.string.ver_sign_no_user_id);
            case CODE_GET_USER_ID_FAILED:
                return Utils.getString(R.string.ver_sign_get_user_id_failed);
            case CODE_USER_ID_EMPTY:
                return Utils.getString(R.string.ver_sign_user_id_empty);
            case CODE_USER_ID_DIFFERENT:
                return Utils.getString(R.string.ver_sign_user_id_different);
            case CODE_GET_BODY_VALUE_FAILED:
                return Utils.getString(R.string.ver_sign_get_body_value_failed);
            case CODE_SIGN_MD5_ENCRYPT_FAILED:
                return Utils.getString(R.string.ver_sign_md5_encrypt_failed);
            case CODE_VERIFICATION_FAILED:
                return Utils.getString(R.string.ver_sign_verification_failed);
        }
    }

    /**
     * Codes 2541 to 2552 must each keep a matching case in getMessageByCode, or create will
     * produce an empty message for them.
     */
    public static final int CODE_RESPONSE_BODY_EMPTY        = 2541; //  返回响应body为空
    public static final int CODE_RESPONSE_PARSE_FAILED      = 2542; //  返回响应body体解析失败
    public static final int CODE_NO_SIGN_INFO               = 2543; //  返回响应中无签名信息
    public static final int CODE_GET_SIGN_FAILED            = 2544; //  获取签名信息失败
    public static final int CODE_SIGN_EMPTY                 = 2545; //  签名为空
    public static final int CODE_NO_USER_ID                 = 2546; //  返回响应中无用户ID
    public static final int CODE_GET_USER_ID_FAILED         = 2547; //  返回响应中获取用户ID失败
    public static final int CODE_USER_ID_EMPTY              = 2548; //  返回响应中用户ID为空
    public static final int CODE_USER_ID_DIFFERENT          = 2549; //  返回响应中用户ID与请求ID不一致
    public static final int CODE_GET_BODY_VALUE_FAILED      = 2550; //  获取body中的值失败
    public static final int CODE_SIGN_MD5_ENCRYPT_FAILED    = 2551; //  请求签名MD5加密失败
    public static final int CODE_VERIFICATION_FAILED        = 2552; //  签名验证失败
}
