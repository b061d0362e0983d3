/*
 * Builds the JSON strings handed back to page scripts, turns an AES-encrypted authorization
 * parameter into a UserInfo, and signs an outgoing JSON body in place. generateResponse wraps a
 * success flag, a message and an optional payload as code, msg and data. parseAuthParameter
 * decrypts and then parses with Gson. addSign adds usersno, timestamp and, when absent, data, then
 * stores an MD5 sign over the sorted key=value pairs plus a trailing key pair. The methods share
 * no instance state, and addSign and generateTimeStamp are static so callback payloads can be
 * signed without an instance.
 */
package com.oblafen.safeguard.web;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblafen.base.AppManager;
import com.oblafen.base.http.typeadapter.ListAdapter;
import com.oblafen.base.log.WebJsLogger;
import com.oblafen.base.preferences.UserInfo;
import com.oblafen.base.utils.MD5Utils;
import com.oblafen.base.utils.Utils;
import com.oblafen.base.utils.WebAesUtils;
import com.oblafen.safeguard.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {

    public static final String KEY_DATA = "data";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_USER_ID = "usersno";
    public static final String KEY_TIME_STAMP = "timestamp";
    /**
     * Name of the final pair appended to the signing source; its value is the user id.
     */
    public static final String KEY_SECRET = "key";
    private static final String DATA_DEFAULT_VALUE = "";
    private static String TAG = "JsInterface";

    public void destroy() {

    }

    /**
     * 生成Js回调json数据
     *
     * @param isSuccess 成功/失败
     * @param msg       提示信息
     */
    public String generateResponse(boolean isSuccess, String msg) {
        // Passing null data means the "data" field is left out entirely.
        return generateResponse(isSuccess, msg, null);
    }

    /**
     * 生成Js回调json数据
     *
     * @param isSuccess 成功/失败
     * @param msg       提示信息
     * @param data      String、JsonObject、Array、List 等json有效类型
     */
    public String generateResponse(boolean isSuccess, String msg, Object data) {
        JSONObject result = new JSONObject();
        try {
            // Example: generateResponse(false, "x") yields {"code":0,"msg":"x"}. With org.json,
            // putting a null msg removes the key, so a null msg is simply absent.
            result.put("code", isSuccess ? 1 : 0);
            result.put("msg", msg);
            if (data != null) {
                result.put("data", data);
            }
        } catch (Exception e) {
            // A put failure, such as a non-finite double inside data, is only printed; the
            // response still carries the fields set before it.
            e.printStackTrace();
        }
        String jsResponse = result.toString();
        WebJsLogger.d(TAG, "Js调用响应" + jsResponse);
        return jsResponse;
    }

    /**
     * 解析授权回调参数
     */
    public UserInfo parseAuthParameter(String username) throws Exception {
        //AES解密username
        String aesDecrypt;
        try {
            aesDecrypt = WebAesUtils.decrypt(username);
        } catch (Exception e) {
            // Any decryption failure is replaced by a fixed message, and the original cause is not
            // kept.
            throw new Exception("AES解密失败");
        }
        WebJsLogger.d(TAG, "参数解密后：" + aesDecrypt);
        // Null or empty plaintext is rejected before Gson sees it.
        if (TextUtils.isEmpty(aesDecrypt)) {
            throw new Exception("授权返回参数为空");
        }
        UserInfo userInfo;
        try {
            Type type = new TypeToken<UserInfo>() {
            }.getType();
            // ListAdapter is registered for List and all its subtypes, so every list-typed field
            // of UserInfo is read through it; parse errors are rethrown unchanged.
            userInfo = new GsonBuilder()
                    .registerTypeHierarchyAdapter(List.class, new ListAdapter())
                    .create()
                    .fromJson(aesDecrypt, type);
        } catch (Exception e) {
            throw e;
        }
        return userInfo;
    }

    /**
     * 添加签名
     * <p>
     * 签名的生成规则如下：
     * 1. 取出 RequestBody（json）中的所有参数，添加 usersno 和 timestamp 字段（没有 data 时添加空字符串），
     * 将所有参数放入到 Map 中。
     * 2. 对 Map 中所有key按照字母顺序升序进行排序，然后拼接键值对，key1=value1&key2=value2&。
     * 3. 拼接 key=usersno。
     * 4. 进行MD5加密，将结果存放到新的字段sign。
     */
    public static void addSign(JSONObject bodyJson) throws Exception {
        Iterator<String> iterator = bodyJson.keys();
        Map<String, String> map = new HashMap<>();
        // First pass: every existing top-level value is copied as a string, so numbers become
        // their text and nested objects their JSON text.
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value;
            try {
                value = bodyJson.getString(key);
            } catch (Exception e) {
                // The failing key is substituted into a localized format string.
                throw new Exception(String.format(Utils.getString(R.string.gen_sign_get_body_value_failed_format), key));
            }
            map.put(key, value);
        }
        //添加User Id
        String userId = AppManager.getUserId();
        try {
            // The user id is written to the body, put in the map and used again as the trailing
            // key value, so all three always match.
            bodyJson.put(KEY_USER_ID, userId);
        } catch (JSONException e) {
            throw new Exception("生成签名失败（RequestBody添加UserId失败）");
        }
        //添加时间戳
        String timeStamp = generateTimeStamp();
        try {
            bodyJson.put(KEY_TIME_STAMP, timeStamp);
        } catch (JSONException e) {
            throw new Exception("生成签名失败（RequestBody添加时间信息失败）");
        }
        // These puts come after the first pass, so any usersno or timestamp already in the body is
        // replaced in both the body and the map.
        map.put(KEY_USER_ID, userId);
        map.put(KEY_TIME_STAMP, timeStamp);
        //添加data默认值
        if (!bodyJson.has(KEY_DATA)) {
            try {
                bodyJson.put(KEY_DATA, DATA_DEFAULT_VALUE);
            } catch (JSONException e) {
                throw new Exception("生成签名失败（RequestBody添加data默认值失败）");
            }
            map.put(KEY_DATA, DATA_DEFAULT_VALUE);
        }

        Set<String> keySet = map.keySet();
        List<String> keyList = new ArrayList<>(keySet);
        //按字母顺序进行排序
        Collections.sort(keyList);
        StringBuilder sb = new StringBuilder();
        //拼接键值对
        for (String key : keyList) {
            String value = map.get(key);
            // Example: body {"b":"2","a":"1"}, user id U and timestamp T give
            // "a=1&b=2&data=&timestamp=T&usersno=U&key=U". Each pair ends with '&', so the key
            // pair follows with no trailing separator.
            sb.append(key).append("=").append(value).append("&");
        }
        //添加key，格式:key=User Id
        sb.append(KEY_SECRET).append("=").append(userId);
        String source = sb.toString();
        //MD5加密
        String sign;
        try {
            sign = MD5Utils.digest(source);
        } catch (Exception e) {
            throw new Exception("生成签名失败（生成签名时加密失败）");
        }
        try {
            // The sign is put last; a sign already present in the body was included in the source
            // by the first pass and is then overwritten.
            bodyJson.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            throw new Exception("生成签名失败（RequestBody添加签名失败）");
        }
    }

    private static String generateTimeStamp() {
        String timestamp;
        // Seventeen digits, from year down to milliseconds, in the device's default time zone; a
        // new formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        timestamp = simpleDateFormat.format(new Date());
        return timestamp;
    }
}
