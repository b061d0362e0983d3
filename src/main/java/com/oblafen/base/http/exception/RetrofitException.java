/*
 * Reports request setup failures, such as offline mode, no initialization, a bad URL or a failure
 * while building Retrofit, as a code with message and detail texts. It extends Exception rather
 * than IOException, so callers must catch or declare it. It follows the same pattern as the other
 * two exceptions: create picks the message by code, and the setters return the instance for
 * chaining.
 */
package com.oblafen.base.http.exception;

import com.oblafen.base.R;
import com.oblafen.base.utils.Utils;

/**
 * 请求错误时使用的自定义异常
 */

public class RetrofitException extends Exception {
    private int    code;
    private String message;
    private String detailMessage;

    /**
     * Leaves message and detail null. Use create to get the resource text for the code.
     */
    public RetrofitException(int code) {
        this(code, null);
    }

    public RetrofitException(int code, String message) {
        this(code, message, null);
    }

    public RetrofitException(int code, String message, String detailMessage) {
        this.code = code;
        this.message = message;
        this.detailMessage = detailMessage;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the field set here, not the superclass message, which stays unset.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * A null detail is reported as "".
     */
    public String getDetailMessage() {
        return detailMessage == null ? "" : detailMessage;
    }

    public RetrofitException setCode(int code) {
        this.code = code;
        return this;
    }

    public RetrofitException setMessage(String message) {
        this.message = message;
        return this;
    }

    public RetrofitException setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
        return this;
    }

    public static RetrofitException create(int code) {
        return create(code, null);
    }

    /**
     * For example, create(2104, url) pairs the retrofit_url_invalid text with the given detail.
     */
    public static RetrofitException create(int code, String detailMessage) {
        String message = getMessageByCode(code);
        return new RetrofitException(code, message, detailMessage);
    }

    /**
     * Handles the eight codes 2101 to 2108, each resolved through Utils.getString. An unknown code
     * returns "".
     */
    public static String getMessageByCode(int code) {
        switch (code) {
            default:
                return "";
            case CODE_OFFLINE_MODE:
                return Utils.getString(R.string.retrofit_offline_mode);
            case CODE_UNINITIALIZED:
                return Utils.getString(R.string.retrofit_uninitialized);
            case CODE_URL_IS_EMPTY:
                return Utils.getString(R.string.retrofit_url_is_empty);
            case CODE_URL_INVALID:
                return Utils.getString(R.string.retrofit_url_invalid);
            case CODE_MISSING_SCHEME:
                return Utils.getString(R.string.retrofit_url_missing_scheme);
            case CODE_UNSUPPORTED_SCHEME:
                return Utils.getString(R.string.retrofit_url_unsupported_scheme);
            case CODE_UNKNOWN_HOST:
                return Utils.getString(R.string.retrofit_url_unknown_host);
            case CODE_RETROFIT_BUILDER_EXCEPTION:
                return Utils.getString(R.string.retrofit_builder_failed);
        }
    }

    /**
     * Keep each of these codes matched by a case in getMessageByCode, or its message will be
     * empty.
     */
    public static final int CODE_OFFLINE_MODE                 = 2101; //  离线模式
    public static final int CODE_UNINITIALIZED                = 2102; //  未初始化
    public static final int CODE_URL_IS_EMPTY                 = 2103; //  请求网络地址为空
    public static final int CODE_URL_INVALID                  = 2104; //  请求地址不合法
    public static final int CODE_MISSING_SCHEME               = 2105; //  请求地址协议不可缺失
    public static final int CODE_UNSUPPORTED_SCHEME           = 2106; //  请求地址请求协议不支持
    public static final int CODE_UNKNOWN_HOST                 = 2107; //  请求地址主机不存在
    public static final int CODE_RETROFIT_BUILDER_EXCEPTION   = 2108; //  创建retrofit异常
}
