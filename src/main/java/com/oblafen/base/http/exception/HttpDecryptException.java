/*
 * Decryption failure that carries a numeric code from 2451 to 2462, a user-facing message and an
 * optional detail text. The static create methods look up the message for a code in string
 * resources, while the constructors take the message as given. HttpError.parseException copies the
 * code, message and detail into its error record. The setters return this, so fields can be
 * changed in a chain before throwing.
 */
package com.oblafen.base.http.exception;

import com.oblafen.base.R;
import com.oblafen.base.utils.Utils;

import java.io.IOException;

/**
 * Extending IOException lets this be thrown from methods whose signatures allow only IOException.
 */
public class HttpDecryptException extends IOException {

    /**
     * 获取解密key对应的value错误
     */
    public static final int CODE_GET_DATA_VALUE_FAILED = 2451;
    /**
     * 解密data数据错误
     */
    public static final int CODE_ADD_DATA_DECRYPT_VALUE_FAILED = 2452;
    /**
     * 解密密钥异常
     */
    public static final int CODE_GENERATE_KEY_FAILED = 2453;
    /**
     * 找不到指定解密密钥规范
     */
    public static final int CODE_NO_SUCH_ALGORITHM = 2454;
    /**
     * 找不到指定字节规范
     */
    public static final int CODE_UNSUPPORTED_ENCODING = 2455;
    /**
     * 未找到填充解密方案
     */
    public static final int CODE_NO_SUCH_PADDING = 2456;
    /**
     * 解密非法的密钥
     */
    public static final int CODE_INVALID_KEY = 2457;
    /**
     * 解密算法参数异常
     */
    public static final int CODE_INVALID_ALGORITHM_PARAMETER = 2458;
    /**
     * 解密解码失败
     */
    public static final int CODE_BAD_PADDING = 2459;
    /**
     * 解密块大小错误
     */
    public static final int CODE_ILLEGAL_BLOCK_SIZE = 2460;
    /**
     * 解密base64解码错误
     */
    public static final int CODE_BASE64_DECODE_FAILED = 2461;
    /**
     * 解密异常
     */
    public static final int CODE_DECRYPT_EXCEPTION = 2462;

    private int code;
    /**
     * The message is kept here instead of going to IOException's constructor. getMessage returns
     * this field, so it is null when an instance is built without one.
     */
    private String message;
    private String detailMessage;

    /**
     * Leaves message and detail null, so getMessage returns null here, unlike create(code), which
     * fills the message from resources.
     */
    public HttpDecryptException(int code) {
        this(code, null);
    }

    public HttpDecryptException(int code, String message) {
        this(code, message, null);
    }

    public HttpDecryptException(int code, String message, String detailMessage) {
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
     * Returns "" instead of null, so HttpError can copy it as the description without a null
     * check.
     */
    public String getDetailMessage() {
        return detailMessage == null ? "" : detailMessage;
    }

    /**
     * Each setter returns this, e.g. create(2462).setDetailMessage(text) builds and annotates in
     * one expression.
     */
    public HttpDecryptException setCode(int code) {
        this.code = code;
        return this;
    }

    public HttpDecryptException setMessage(String message) {
        this.message = message;
        return this;
    }

    public HttpDecryptException setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
        return this;
    }

    /**
     * Same as create(code, null): the message comes from getMessageByCode and the detail reads
     * back as "".
     */
    public static HttpDecryptException create(int code) {
        return create(code, null);
    }

    /**
     * The code is looked up once at creation; a later setCode does not refresh the message.
     */
    public static HttpDecryptException create(int code, String detailMessage) {
        String message = getMessageByCode(code);
        return new HttpDecryptException(code, message, detailMessage);
    }

    /**
     * Maps each of the twelve decrypt codes to its string resource through Utils.getString. Any
     * other code, such as the encrypt code 2401, yields "".
     */
    public static String getMessageByCode(int code) {
        String message = "";
        switch (code) {
            case CODE_GET_DATA_VALUE_FAILED:
                message = Utils.getString(R.string.aes_decrypt_get_data_value_failed);
                break;
            case CODE_ADD_DATA_DECRYPT_VALUE_FAILED:
                message = Utils.getString(R.string.aes_decrypt_add_decrypt_data_failed);
                break;
            case CODE_GENERATE_KEY_FAILED:
                message = Utils.getString(R.string.aes_decrypt_generate_key_failed);
                break;
            case CODE_NO_SUCH_ALGORITHM:
                message = Utils.getString(R.string.aes_decrypt_no_such_algorithm);
                break;
            case CODE_UNSUPPORTED_ENCODING:
                message = Utils.getString(R.string.aes_decrypt_unsupported_encoding);
                break;
            case CODE_NO_SUCH_PADDING:
                message = Utils.getString(R.string.aes_decrypt_no_such_padding);
                break;
            case CODE_INVALID_KEY:
                message = Utils.getString(R.string.aes_decrypt_invalid_key);
                break;
            case CODE_INVALID_ALGORITHM_PARAMETER:
                message = Utils.getString(R.string.aes_decrypt_invalid_algorithm_parameter);
                break;
            case CODE_BAD_PADDING:
                message = Utils.getString(R.string.aes_decrypt_bad_padding);
                break;
            case CODE_ILLEGAL_BLOCK_SIZE:
                message = Utils.getString(R.string.aes_decrypt_illegal_block_size);
                break;
            case CODE_BASE64_DECODE_FAILED:
                message = Utils.getString(R.string.aes_decrypt_base64_decode_failed);
                break;
            case CODE_DECRYPT_EXCEPTION:
                message = Utils.getString(R.string.aes_decrypt_failed);
                break;
        }
        return message;
    }
}
