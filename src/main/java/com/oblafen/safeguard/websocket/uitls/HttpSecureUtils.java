/*
 * Builds signed, encrypted JSON request bodies and decrypts response bodies. encryptData(String,
 * String) and encryptDataToJson parse the text and call addSign, which adds usersno, timestamp and
 * version and an uppercase MD5 sign. They then call dataAesEncrypt, which replaces "data" with its
 * AES form, URL-encoded. encryptData(String, JSONObject) only signs, through addSignKey, which
 * adds no version and writes a lowercase sign. decryptData reverses the data step by URL-decoding
 * and then AES-decrypting. Every public method catches its own exceptions and returns null on
 * failure.
 */
package com.oblafen.safeguard.websocket.uitls;

import android.text.TextUtils;

import com.oblafen.PhoneLogger;
import com.oblafen.base.http.utils.HttpAesUtils;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * http报文加密/解密工具类
 */
@SuppressWarnings("unused")
public class HttpSecureUtils {
    private static final String TAG = HttpSecureUtils.class.getSimpleName();

    /**
     * Charset used to hash the sign string and to URL-decode incoming data; encoding uses a
     * literal "UTF-8".
     */
    private static String ENCODE_TYPE = "utf-8";

    public static final String LOG_TAG = "HTTPLOG";

    /**
     * 公共参数
     * 设备标识（设备类型 + 设备号）
     */
    public static final String KEY_DEVICE_NO = "usersno";
    /**
     * 时间戳
     */
    public static final String KEY_TIME_STAMP = "timestamp";
    public static final String KEY_VERSION = "version";
    /**
     * Sent and signed only by addSign; addSignKey leaves version out.
     */
    public static final String KEY_VERSION_VALUE = "v2.0";

    public static final String KEY_DATA = "data";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_SECRET = "key";

    /**
     * 请求体中没有data字段时使用的默认值
     */
    private static final String DATA_DEFAULT_VALUE = "";

    public static final String KEY_HTTP_SUCCEED = "httpSucceed";
    public static final String KEY_HTTP_RESULT_CODE = "resultcode";

    /**
     * 对数据进行加密操作，加密过程说明如下：
     * 1. 组装请求体内容
     * 2. 生成签名sign（使用HttpSecureUtils.addSign方法）
     * 3. 对请求body中的data值进行HttpAesUtils.encrypt加密后，
     * 再对其进行URLEncoder.encode编码，并重写到json中，完成
     *
     * @param deviceId deviceId表示设备类型 + 设备号码
     * @param body     body对象为未加密之前的请求实体对象
     * @return 加密后的请求体字符串，失败时返回null
     */
    public static String encryptData(String deviceId, String body) {
        try {
            // The body must be JSON object text; a parse error reaches the catch and yields null.
            JSONObject jsonObject = new JSONObject(body);
            // Signing runs before encryption, so the sign covers the plaintext data; swapping the
            // calls would sign the ciphertext instead.
            addSign(deviceId, jsonObject);
            dataAesEncrypt(jsonObject);
            return jsonObject.toString();
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成sign
     * @param deviceId deviceId表示设备类型 + 设备号码
     * @param json json对象为未加密之前的请求实体对象
     * @return 添加签名后的请求体字符串，失败时返回null
     */
    public static String encryptData(String deviceId,JSONObject json){
        try {
            // Changes the caller's JSONObject in place, and its data field stays unencrypted.
            addSignKey(deviceId, json);
            return json.toString();
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 对数据进行加密操作，加密过程说明如下，返回JSONObject
     * 1. 组装请求体内容
     * 2. 生成签名sign（使用HttpSecureUtils.addSign方法）
     * 3. 对请求body中的data值进行HttpAesUtils.encrypt加密后，
     * 再对其进行URLEncoder.encode编码，并重写到json中，完成
     *
     * @param deviceId deviceId表示设备类型 + 设备号码
     * @param body     body对象为未加密之前的请求实体对象
     * @return 加密后的请求体，失败时返回null
     */
    public static JSONObject encryptDataToJson(String deviceId, String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            addSign(deviceId, jsonObject);
            dataAesEncrypt(jsonObject);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject decryptData(String body) {
        // Empty or null input returns null before parsing; an unparseable body also returns null
        // through the catch.
        if (TextUtils.isEmpty(body)) {//body为null或者长度为0时
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            dataAesDecrypt(jsonObject);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void dataAesDecrypt(JSONObject body) throws Exception {
        if (!body.has(KEY_DATA)) {
            return;
        }
        String data = body.getString(KEY_DATA);
        if (TextUtils.isEmpty(data)) {//body为null或者长度为0时
            return;
        }

        // Undoes dataAesEncrypt in reverse order: URL-decode first, then AES-decrypt, because
        // encryption URL-encoded after AES.
        data = HttpAesUtils.decrypt((URLDecoder.decode(data, ENCODE_TYPE)));
        body.put(KEY_DATA, data);
    }


    /**
     * 添加公共请求参数 usersno、timestamp、version，并生成sign
     * sign = MD5(按参数名排序的 [参数名 + "=" + 参数值 + "&"] + "key=" + usersno)，转大写
     *
     * @param value 设备标识
     * @param jsonObject 请求体
     * @throws Exception 获取参数值失败时抛出
     */
    private static void addSign(String value, JSONObject jsonObject) throws Exception {
        String k;
        String v;
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = jsonObject.keys();
        Map<String, String> maps = new HashMap<>();
        // Snapshots every existing field as a string, so non-string values are signed in their
        // string form.
        while (iterator.hasNext()) {
            k = iterator.next();
            try {
                v = jsonObject.getString(k);
            } catch (Exception e) {
                LogHelper.i(LogType.Other, TAG, String.format("生成签名失败（获取RequestBody中%s值失败）", k));
                throw new Exception(e.getLocalizedMessage());
            }
            maps.put(k, v);
        }
        // Common parameters overwrite any same-named body fields in both the JSON and the map, so
        // the sign uses the values actually sent.
        jsonObject.put(KEY_DEVICE_NO, value);
        String date = generateTimeStamp();
        jsonObject.put(KEY_TIME_STAMP, date);
        jsonObject.put(KEY_VERSION, KEY_VERSION_VALUE);
        maps.put(KEY_DEVICE_NO, value);
        maps.put(KEY_TIME_STAMP, date);
        maps.put(KEY_VERSION, KEY_VERSION_VALUE);
        // A missing data field becomes an empty string, so data is always signed; dataAesEncrypt
        // then leaves that empty value unencrypted.
        if (!jsonObject.has(KEY_DATA)) {
            jsonObject.put(KEY_DATA, DATA_DEFAULT_VALUE);
            maps.put(KEY_DATA, DATA_DEFAULT_VALUE);
        }
        Set<String> sets = maps.keySet();
        List<String> keys = new ArrayList<>(sets);
        // Sorting by natural String order makes the HashMap's order irrelevant, e.g.
        // "data=x&timestamp=T&usersno=D&version=v2.0&key=D".
        Collections.sort(keys);
        for (String key : keys) {
            String valueTemp = maps.get(key);
            sb.append(key).append("=").append(valueTemp).append("&");
        }
        // The secret appended after the sorted pairs is the device identifier itself, and this
        // last pair has no trailing "&".
        sb.append(KEY_SECRET).append("=").append(value);
        jsonObject.put(KEY_SIGN, Md5Util.MD5Encode(sb.toString(), ENCODE_TYPE).toUpperCase());
    }

    /**
     * 添加公共请求参数 usersno、timestamp，并生成sign
     * sign = md5(按参数名排序的 [参数名 + "=" + 参数值 + "&"] + "key=" + usersno)，转小写
     *
     * @param value 设备标识
     * @param jsonObject 请求体
     * @throws Exception 获取参数值失败时抛出
     */
    private static void addSignKey(String value, JSONObject jsonObject) throws Exception {
        // Same algorithm as addSign but without the version field, with a lowercase sign, and with
        // the sign string logged.
        String k;
        String v;
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = jsonObject.keys();
        Map<String, String> maps = new HashMap<>();
        while (iterator.hasNext()) {
            k = iterator.next();
            try {
                v = jsonObject.getString(k);
            } catch (Exception e) {
                LogHelper.i(LogType.Other, TAG, String.format("生成签名失败（获取RequestBody中%s值失败）", k));
                throw new Exception(e.getLocalizedMessage());
            }
            maps.put(k, v);
        }
        jsonObject.put(KEY_DEVICE_NO, value);
        String date = generateTimeStamp();
        jsonObject.put(KEY_TIME_STAMP, date);
        maps.put(KEY_DEVICE_NO, value);
        maps.put(KEY_TIME_STAMP, date);
        if (!jsonObject.has(KEY_DATA)) {
            jsonObject.put(KEY_DATA, DATA_DEFAULT_VALUE);
            maps.put(KEY_DATA, DATA_DEFAULT_VALUE);
        }
        Set<String> sets = maps.keySet();
        List<String> keys = new ArrayList<>(sets);
        Collections.sort(keys);
        for (String key : keys) {
            String valueTemp = maps.get(key);
            sb.append(key).append("=").append(valueTemp).append("&");
        }
        sb.append(KEY_SECRET).append("=").append(value);
        PhoneLogger.i("Http请求的签名内容：" + sb.toString());
        jsonObject.put(KEY_SIGN, Md5Util.MD5Encode(sb.toString(), ENCODE_TYPE).toLowerCase());
    }

    /**
     * 对data字段的内容进行加密
     *
     * @param json 请求体
     * @throws Exception 加密或编码失败时抛出
     */
    private static void dataAesEncrypt(JSONObject json) throws Exception {
        if (!json.has(KEY_DATA)) {
            return;
        }
        String data = json.getString(KEY_DATA);
        if (TextUtils.isEmpty(data)) {//body为null或者长度为0时
            return;
        }
        // The result is URL-encoded so that URLDecoder.decode in dataAesDecrypt restores the exact
        // ciphertext.
        data = HttpAesUtils.encrypt(data);
        data = URLEncoder.encode(data, "UTF-8");
        json.put(KEY_DATA, data);
    }

    private static String generateTimeStamp() {
        // Local time from year down to milliseconds as 17 digits. A new formatter per call avoids
        // sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return simpleDateFormat.format(new Date());
    }
}
