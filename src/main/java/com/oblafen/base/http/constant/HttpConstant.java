/*
 * Shared names for the JSON keys used in signed request parameters and in parsed responses, plus
 * the log tag and the version value that pairs with KEY_VERSION.
 */
package com.oblafen.base.http.constant;

/**
 * Every member is static, but only KEY_VERSION_VALUE is not final, so its value can be replaced at
 * runtime while the other keys stay fixed.
 */
public class HttpConstant {

    /**
     * 日志Tag
     */
    public static final String LOG_TAG = "HttpRequest";

    /**
     * 请求time_stamp
     */
    public static final String KEY_TIME_STAMP = "timestamp";

    /**
     * 请求用户id
     */
    public static final String KEY_USER_ID = "usersno";

    /**
     * 请求该版本号
     */
    public static final String KEY_VERSION = "version";

    /**
     * 请求签名
     */
    public static final String KEY_SIGN = "sign";

    /**
     * 请求key
     */
    public static final String KEY_SECRET = "key";

    /**
     * 解析后数据字段
     */
    public static final String KEY_DATA = "data";

    /**
     * 服务器返回状态码标识
     */
    public static final String KEY_HTTP_RESULT_CODE = "resultcode";

    /**
     * 标识Http是否请求成功
     */
    public static final String KEY_HTTP_SUCCEED = "httpSucceed";

    /**
     * 请求该版本值
     */
    public static String KEY_VERSION_VALUE = "V2";
}
