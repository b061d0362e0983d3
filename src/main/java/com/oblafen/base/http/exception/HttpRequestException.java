/*
 * Request-level failure that carries a code from 2201 to 2211, a message and an optional detail,
 * and is thrown as an IOException. create fills the message from string resources via
 * getMessageByCode, which HttpError.parseException also calls directly to label network, timeout,
 * SSL and HTTP failures. Unlike the encrypt and decrypt exceptions, its setters return nothing and
 * getDetailMessage can return null.
 */
package com.oblafen.base.http.exception;

import com.oblafen.base.R;
import com.oblafen.base.utils.Utils;

import java.io.IOException;

public class HttpRequestException extends IOException {

    /**
     * 请求参数为空
     */
    public static final int CODE_REQUEST_BEAN_EMPTY = 2201;

    /**
     * 非法参数异常
     */
    public static final int CODE_ILLEGAL_ARGUMENT = 2202;

    /**
     * 请求过多
     */
    public static final int CODE_TOO_MANY_REQUESTS = 2203;

    /**
     * 表示网络被断开
     */
    public static final int CODE_NETWORK_DISCONNECTED = 2204;

    /**
     * 表示网络连接异常
     */
    public static final int CODE_NETWORK_ERROR = 2205;

    /**
     * 表示连接异常，可能请求地址不存在等问题
     */
    public static final int CODE_CONNECT_ERROR = 2206;

    /**
     * 网络连接超时
     */
    public static final int CODE_CONNECT_TIMEOUT = 2207;

    /**
     * 网络连接SSL异常(证书不匹配)
     */
    public static final int CODE_SSL_EXCEPTION = 2208;

    /**
     * 请求取消
     */
    public static final int CODE_HTTP_CANCELLED = 2209;

    /**
     * 请求返回异常
     */
    public static final int CODE_HTTP_EXCEPTION = 2210;

    /**
     * Http未知异常
     */
    public static final int CODE_UNKNOWN_ERROR = 2211;

    private int code;
    /**
     * This field replaces Throwable's message, and getMessage returns it, so an instance built
     * with only a code reports null.
     */
    private String message;
    private String detailMessage;

    /**
     * Stores no message; call create(code) instead when the localized text is needed.
     */
    public HttpRequestException(int code) {
        this(code, null);
    }

    public HttpRequestException(int code, String message) {
        this(code, message, null);
    }

    public HttpRequestException(int code, String message, String detailMessage) {
        this.code = code;
        this.message = message;
        this.detailMessage = detailMessage;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns null when no detail was given, and HttpError then copies that null as the
     * description.
     */
    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    /**
     * Same as create(code, null): localized message, null detail.
     */
    public static HttpRequestException create(int code) {
        return create(code, null);
    }

    /**
     * The message is fixed at creation, so a later setCode leaves the old text in place.
     */
    public static HttpRequestException create(int code, String detailMessage) {
        String message = getMessageByCode(code);
        return new HttpRequestException(code, message, detailMessage);
    }

    /**
     * Codes 2201 and 2202 share one resource, so an empty request and an illegal argument show
     * identical text. Any code outside the eleven constants returns "".
     */
    public static String getMessageByCode(int code) {
        String message = "";
        switch (code) {
            case CODE_REQUEST_BEAN_EMPTY:
                message = Utils.getString(R.string.http_illegal_argument);
                break;
            case CODE_ILLEGAL_ARGUMENT:
                message = Utils.getString(R.string.http_illegal_argument);
                break;
            case CODE_TOO_MANY_REQUESTS:
                message = Utils.getString(R.string.http_too_many_requests);
                break;
            case CODE_NETWORK_DISCONNECTED:
                message = Utils.getString(R.string.http_network_disconnected);
                break;
            case CODE_NETWORK_ERROR:
                message = Utils.getString(R.string.http_network_error);
                break;
            case CODE_CONNECT_ERROR:
                message = Utils.getString(R.string.http_connect_error);
                break;
            case CODE_CONNECT_TIMEOUT:
                message = Utils.getString(R.string.http_connect_timeout);
                break;
            case CODE_SSL_EXCEPTION:
                message = Utils.getString(R.string.http_ssl_error);
                break;
            case CODE_HTTP_CANCELLED:
                message = Utils.getString(R.string.http_cancelled);
                break;
            case CODE_HTTP_EXCEPTION:
                message = Utils.getString(R.string.http_request_failed);
                break;
            case CODE_UNKNOWN_ERROR:
                message = Utils.getString(R.string.http_unknown_error);
                break;
        }
        return message;
    }
}
