/*
 * Wraps JSON bodies for the protocol. encryptData and encryptDataToJson parse the body, sign it
 * with addSign, then AES-encrypt and URL-encode its "data" field; decryptData reverses only the
 * data step. Signing runs before encryption, so the sign covers the plaintext data. Each public
 * method catches every exception and returns null, so callers must check for null rather than
 * catch.
 */
package com.oblafen.websocket.uitls;

import android.text.TextUtils;

import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.safeguard.websocket.uitls.Md5Util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Http协议加解密
 */
public class HttpSecureUtils {

    public static final String LOG_TAG = "HTTPLOG";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_TIME_STAMP = "timestamp";
    public static final String KEY_VERSION = "version";
    public static final String KEY_DATA = "data";
    private static final String DATA_DEFAULT_VALUE = "";
    public static final String KEY_HTTP_SUCCEED = "httpSucceed";
    public static final String KEY_HTTP_RESULT_CODE = "resultcode";
    public static final String KEY_DEVICE_NO = "deviceno";

    /**
     * Name of the last pair in the sign string, whose value is the device number. It is never put
     * into the JSON body.
     */
    public static final String KEY_SECRET = "key";
    public static final String KEY_VERSION_VALUE = "v2.0";
    /**
     * Used to encode the MD5 input and to URL-decode incoming data.
     */
    private static String ENCODE_TYPE = "utf-8";


    /**
     * 加密请求参数RequestBody
     */
    public static String encryptData(String  deviceNo, String requestBodyJson) {
        try {
            // Input that is not a JSON object makes this throw, and the method returns null.
            JSONObject jsonObject = new JSONObject(requestBodyJson);
            // addSign must run first: the sign is computed over the plaintext data, and encryption
            // then replaces data in place.
            addSign(deviceNo,jsonObject);
            dataAesEncrypt(jsonObject);
            String str = jsonObject.toString();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject encryptDataToJson(String  deviceNo, String requestBodyJson) {
        try {
            JSONObject jsonObject = new JSONObject(requestBodyJson);
            addSign(deviceNo,jsonObject);
            dataAesEncrypt(jsonObject);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject decryptData(String responseBodyJson) {
        // Null or empty input gives null, the same result as a parse or decrypt failure.
        if (TextUtils.isEmpty(responseBodyJson)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(responseBodyJson);
            // Only "data" is restored. sign, timestamp and version are left as received and not
            // checked here.
            dataAesDecrypt(jsonObject);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void dataAesDecrypt(JSONObject responseBodyJson) throws Exception {
        if (!responseBodyJson.has(KEY_DATA)) {
            return;
        }

        String dataParamValue = responseBodyJson.getString(KEY_DATA);
        if (TextUtils.isEmpty(dataParamValue)) {
            return;
        }

        // URL-decoding first undoes the encoding that dataAesEncrypt applied, then the Base64
        // ciphertext is decrypted. The plaintext replaces "data" as a string, not as nested JSON.
        String dataDecryptStr = HttpAesUtils.decrypt(URLDecoder.decode(dataParamValue, ENCODE_TYPE));
        responseBodyJson.put(KEY_DATA, dataDecryptStr);
    }

    /**
     * 添加 deviceno、timestamp、version 参数并生成签名
     */
    private static void addSign(String  deviceNo, JSONObject jsonObject) throws Exception {
        // Collects every top-level value as a string for the sign. If any value cannot be read
        // with getString, a log entry is written and signing aborts.
        Iterator<String> iterator = jsonObject.keys();
        Map<String, String> paramsMap = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                String value = jsonObject.getString(key);
                paramsMap.put(key, value);
            } catch (Exception e) {
                LogHelper.i(LogType.Other, "HttpSecureUtils", String.format("生成签名失败（获取RequestBody中%s值失败）", key));
                throw new Exception(e.getLocalizedMessage());
            }
        }

        // These puts overwrite same-named keys from the body in both the JSON and the map, so any
        // "deviceno" already in the body is replaced by deviceNo.
        jsonObject.put(KEY_DEVICE_NO, deviceNo);
        // 17 digits in local time, ordered year to millisecond.
        String timestamp = generateTimeStamp();
        jsonObject.put(KEY_TIME_STAMP, timestamp);
        String versionValue = KEY_VERSION_VALUE;
        jsonObject.put(KEY_VERSION, versionValue);
        paramsMap.put(KEY_DEVICE_NO, deviceNo);
        paramsMap.put(KEY_TIME_STAMP, timestamp);
        paramsMap.put(KEY_VERSION, versionValue);

        // A body without "data" is sent and signed with data "". dataAesEncrypt leaves an empty
        // value unencrypted.
        if (!jsonObject.has(KEY_DATA)) {
            jsonObject.put(KEY_DATA, DATA_DEFAULT_VALUE);
            paramsMap.put(KEY_DATA, DATA_DEFAULT_VALUE);
        }

        // Keys are sorted in String natural order, by UTF-16 code unit, so uppercase letters sort
        // before lowercase.
        Collection<String> paramKeySet = paramsMap.keySet();
        // 将参数Key集合重新放入List，方便进行字典顺序排序
        List<String> paramKeyList = new ArrayList<>(paramKeySet);
        // 格式化参数，以key1=val1&key2=val2...的格式
        Collections.sort(paramKeyList);
        StringBuilder sortParamBuilder = new StringBuilder();
        int paramKeyListSize = paramKeyList.size();
        // Worked example: body {"result":"1","msg":"ok"} with deviceNo D1 and timestamp T gives
        // "data=&deviceno=D1&msg=ok&result=1&timestamp=T&version=v2.0&key=D1". Every pair ends
        // with "&" before the final key pair.
        for (int i = 0; i < paramKeyListSize; i++) {
            String paramKey = paramKeyList.get(i);
            String paramValue = paramsMap.get(paramKey);
            sortParamBuilder.append(paramKey);
            sortParamBuilder.append("=");
            sortParamBuilder.append(paramValue);
            sortParamBuilder.append("&");
        }
        // 最后面追加上key=设备号
        sortParamBuilder.append(KEY_SECRET);
        sortParamBuilder.append("=");
        sortParamBuilder.append(deviceNo);
        String signContent = sortParamBuilder.toString();
        // The sign is added after the map is built, so it does not cover itself. A "sign" already
        // in the body is included in the sign string and then overwritten.
        jsonObject.put(KEY_SIGN, Md5Util.MD5Encode(signContent, ENCODE_TYPE).toUpperCase());
    }

    /**
     * 对参数data内容进行AES加密
     */
    private static void dataAesEncrypt(JSONObject requestBodyJson) throws Exception {
        // Missing or empty data is left as is, which is how the empty default from addSign stays
        // plain.
        if (!requestBodyJson.has(KEY_DATA)) {
            return;
        }
        String dataParamValue = requestBodyJson.getString(KEY_DATA);
        if (TextUtils.isEmpty(dataParamValue)) {
            return;
        }
        // URL encoding turns the Base64 characters +, / and = into %2B, %2F and %3D. decryptData
        // reverses this with URLDecoder before decrypting.
        String dataUrlEncodedStr = URLEncoder.encode(HttpAesUtils.encrypt(dataParamValue), "UTF-8");
        requestBodyJson.put(KEY_DATA, dataUrlEncodedStr);
    }

    /**
     * 生成时间戳
     */
    private static String generateTimeStamp() {
        // A new formatter is created on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timestamp = simpleDateFormat.format(new Date());
        return timestamp;
    }
}
