/*
 * Encryption failure that carries a numeric code from 2401 to 2412, a user-facing message and an
 * optional detail text. create resolves the message for the code from string resources, while the
 * constructors store whatever message they receive. HttpError.parseException reads code, message
 * and detail to fill its error record. The setters return this, so an exception can be adjusted in
 * one chained expression before it is thrown.
 */
package com.oblafen.base.http.exception;

import com.oblafen.base.R;
import com.oblafen.base.utils.Utils;

import java.io.IOException;

/**
 * As an IOException subclass, this can pass through methods that declare only IOException.
 */
public class HttpEncryptException extends IOException {

    /**
     * 获取加密key对应的value错误
     */
    public static final int CODE_GET_DATA_VALUE_FAILED = 2401;
    /**
     * 添加加密数据错误
     */
    public static final int CODE_ADD_ENCRYPT_DATA_FAILED = 2402;
    /**
     * 加密密钥异常
     */
    public static final int CODE_GENERATE_KEY_FAILED = 2403;
    /**
     * 找不到指定加密密钥规范
     */
    public static final int CODE_NO_SUCH_ALGORITHM = 2404;
    /**
     * 找不到指定字节规范
     */
    public static final int CODE_UNSUPPORTED_ENCODING = 2405;
    /**
     * 未找到填充加密方案
     */
    public static final int CODE_NO_SUCH_PADDING = 2406;
    /**
     * 加密非法的密钥
     */
    public static final int CODE_INVALID_KEY = 2407;
    /**
     * 加密算法参数异常
     */
    public static final int CODE_INVALID_ALGORITHM_PARAMETER = 2408;
    /**
     * 加密填充错误
     */
    public static final int CODE_BAD_PADDING = 2409;
    /**
     * 加密块大小错误
     */
    public static final int CODE_ILLEGAL_BLOCK_SIZE = 2410;
    /**
     * 加密base64编码错误
     */
    public static final int CODE_BASE64_ENCODE_FAILED = 2411;
    /**
     * 加密异常
     */
    public static final int CODE_ENCRYPT_EXCEPTION = 2412;

    private int code;
    /**
     * This field holds the message instead of Throwable's own, and getMessage returns it, so the
     * code-only constructor leaves getMessage returning null.
     */
    private String message;
    private String detailMessage;

    /**
     * No message lookup happens here; use create(code) to get the localized text for the code.
     */
    public HttpEncryptException(int code) {
        this(code, null);
    }

    public HttpEncryptException(int code, String message) {
        this(code, message, null);
    }

    public HttpEncryptException(int code, String message, String detailMessage) {
        this.code = code;
        this.message = message;
        this.detailMessage = detailMessage;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * A missing detail reads back as "", never null, so it can be shown or concatenated directly.
     */
    public String getDetailMessage() {
        return detailMessage == null ? "" : detailMessage;
    }

    /**
     * The setters return this for chaining; setCode changes only the code and leaves the earlier
     * message as it was.
     */
    public HttpEncryptException setCode(int code) {
        this.code = code;
        return this;
    }

    public HttpEncryptException setMessage(String message) {
        this.message = message;
        return this;
    }

    public HttpEncryptException setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
        return this;
    }

    /**
     * Equivalent to create(code, null): localized message, with the detail reading as "".
     */
    public static HttpEncryptException create(int code) {
        return create(code, null);
    }

    /**
     * The message is resolved at creation from the code given, e.g. create(2411, text) stores the
     * base64 encode message plus text as detail.
     */
    public static HttpEncryptException create(int code, String detailMessage) {
        String message = getMessageByCode(code);
        return new HttpEncryptException(code, message, detailMessage);
    }

    /**
     * Covers the twelve encrypt codes, each with its own resource. Codes outside 2401 to 2412,
     * such as the decrypt code 2451, return "".
     */
    public static String getMessageByCode(int code) {
        String message = "";
        switch (code) {
            case CODE_GET_DATA_VALUE_FAILED:
                message = Utils.getString(R.string.aes_encrypt_get_data_value_failed);
                break;
            case CODE_ADD_ENCRYPT_DATA_FAILED:
                message = Utils.getString(R.string.aes_encrypt_add_encrypt_data_failed);
                break;
            case CODE_GENERATE_KEY_FAILED:
                message = Utils.getString(R.string.aes_encrypt_generate_key_failed);
                break;
            case CODE_NO_SUCH_ALGORITHM:
                message = Utils.getString(R.string.aes_encrypt_no_such_algorithm);
                break;
            case CODE_UNSUPPORTED_ENCODING:
                message = Utils.getString(R.string.aes_encrypt_unsupported_encoding);
                break;
            case CODE_NO_SUCH_PADDING:
                message = Utils.getString(R.string.aes_encrypt_no_such_padding);
                break;
            case CODE_INVALID_KEY:
                message = Utils.getString(R.string.aes_encrypt_invalid_key);
                break;
            case CODE_INVALID_ALGORITHM_PARAMETER:
                message = Utils.getString(R.string.aes_encrypt_invalid_algorithm_parameter);
                break;
            case CODE_BAD_PADDING:
                message = Utils.getString(R.string.aes_encrypt_bad_padding);
                break;
            case CODE_ILLEGAL_BLOCK_SIZE:
                message = Utils.getString(R.string.aes_encrypt_illegal_block_size);
                break;
            case CODE_BASE64_ENCODE_FAILED:
                message = Utils.getString(R.string.aes_encrypt_base64_encode_failed);
                break;
            case CODE_ENCRYPT_EXCEPTION:
                message = Utils.getString(R.string.aes_encrypt_failed);
                break;
        }
        return message;
    }
}
