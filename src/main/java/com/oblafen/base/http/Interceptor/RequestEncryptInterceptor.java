/*
 * Signs, encrypts and verifies the JSON traffic of an OkHttp call. intercept reads the request
 * body as a JSON object. addSign then adds usersno, timestamp, version, a default data and an MD5
 * sign computed over the plaintext fields. dataAesEncrypt replaces data with its AES-encrypted,
 * URL-encoded form, and the body is resent as JSON. On a successful response the reverse runs:
 * dataAesDecrypt restores data, then verifySign recomputes the MD5 over the decrypted fields and
 * compares it with the returned sign, using the usersno found in the response. Failures surface as
 * sign, encrypt, decrypt or verify exceptions carrying a numeric code.
 */
package com.oblafen.base.http.Interceptor;

import android.text.TextUtils;

import com.oblafen.base.AppManager;
import com.oblafen.base.R;
import com.oblafen.base.http.constant.HttpConstant;
import com.oblafen.base.http.exception.HttpDecryptException;
import com.oblafen.base.http.exception.HttpEncryptException;
import com.oblafen.base.http.exception.HttpSignException;
import com.oblafen.base.http.exception.HttpVerifyException;
import com.oblafen.base.http.utils.HttpAesUtils;
import com.oblafen.base.http.utils.HttpLogger;
import com.oblafen.base.utils.MD5Utils;
import com.oblafen.base.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no mutable state: the one field is a constant, and each call builds its own maps, buffers
 * and date formatter, so a single instance can serve concurrent calls.
 */
public class RequestEncryptInterceptor implements Interceptor {

    /**
     * Value put into a body that has no data key, so the JSON sent and the signed text always
     * carry a data entry; because it is empty, dataAesEncrypt leaves it unencrypted.
     */
    private final String DATA_DEFAULT_VALUE = "";

    /**
     * Signing happens before data is encrypted, and checking happens after it is decrypted, so
     * both digests are taken over plaintext data; encrypting first would put cipher text into the
     * signed text.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 获取原始请求体
        Request originRequest = chain.request();
        RequestBody oldBody = originRequest.body();

        // 把请求体的JSON字符串赋值到JSONObject中
        JSONObject oldJsonObj;
        if (oldBody == null) {
            // 请求的RequestBody为null，使用空的JSONObject
            oldJsonObj = new JSONObject();
        } else {
            // writeTo serializes the body into an in-memory buffer so its text can be read; the
            // charset is UTF-8 unless the content type names another.
            Buffer sink = new Buffer();
            oldBody.writeTo(sink);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = oldBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String oldJsonStr = sink.readString(charset);
            // A zero-length body is treated like a missing one, so a request with no payload is
            // still signed as {}.
            if (TextUtils.isEmpty(oldJsonStr)) {
                oldJsonObj = new JSONObject();
            } else {
                try {
                    oldJsonObj = new JSONObject(oldJsonStr);
                } catch (JSONException e) {
                    // Anything that is not a JSON object, such as form-encoded text or a JSON
                    // array, stops the call here with code 2501 before anything is sent.
                    throw HttpSignException.create(2501, e.getMessage());
                }
            }
        }

        // 添加签名，并获取userNo
        String userNo = addSign(oldJsonObj);

        //对data进行Aes加密
        dataAesEncrypt(oldJsonObj);

        // 重新生成RequestBody
        String newJsonStr = oldJsonObj.toString();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody newBody = RequestBody.create(mediaType, newJsonStr);
        // newBuilder keeps the URL and headers, but post() makes the outgoing method POST with the
        // signed JSON as body, whatever the original method was.
        Request newRequest = originRequest.newBuilder().post(newBody).build();

        // 执行请求
        Response originalResponse = chain.proceed(newRequest);
        // Any status outside 200–299 comes back as is: its body is neither decrypted nor
        // signature-checked.
        if (!originalResponse.isSuccessful()) {
            // 请求没有返回成功，不处理
            return originalResponse;
        }

        // 请求返回成功，进行响应结果检查
        Response.Builder responseBuilder = originalResponse.newBuilder();
        // string() reads the whole body into memory and can be read only once, which is why a new
        // body is built below; closing afterwards releases the original response.
        String resStr = originalResponse.body().string();
        originalResponse.close();
        if (TextUtils.isEmpty(resStr)) {
            // 返回的数据为null或""
            throw HttpVerifyException.create(2541);
        }
        JSONObject resJsonObj;
        try {
            resJsonObj = new JSONObject(resStr);
        } catch (JSONException e) {
            throw HttpVerifyException.create(2542);
        }

        //对响应数据进行Aes解密
        dataAesDecrypt(resJsonObj);

        //对响应结果进行验签
        verifySign(resJsonObj, userNo);

        resStr = resJsonObj.toString();
        // The new body is the re-serialized JSON, so data now holds the decrypted text as a JSON
        // string value; status and headers come from the builder taken before the original was
        // closed.
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), resStr);
        return responseBuilder.body(body).build();
    }

    /**
     * Returns the usersno it signed with. The signed text is every body key in ascending order as
     * key=value&, followed by key=usersno. For a body {"data":"abc"} and user 42 it is
     * data=abc&timestamp=T&usersno=42&version=V&key=42, where T is the timestamp and V the version
     * constant. The same fields, plus sign, are written into the JSON itself.
     */
    private String addSign(JSONObject originalBodyJson) throws HttpSignException {
        // 获取key-value，存放在Map中
        Iterator<String> keys = originalBodyJson.keys();
        // Values are read with getString, so each one enters the signed text as a string; a key
        // whose value getString cannot return fails with 2507.
        Map<String, Object> bodyParams = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = null;
            try {
                value = originalBodyJson.getString(key);
            } catch (Exception e) {
                HttpLogger.log(String.format(Utils.getString(R.string.gen_sign_get_body_value_failed_format), key));
                throw HttpSignException.create(2507, e.getMessage());
            }
            bodyParams.put(key, value);
        }

        // userNo
        String userNo = getUserId();
        try {
            originalBodyJson.put("usersno", userNo);
        } catch (JSONException e) {
            throw HttpSignException.create(2504, e.getMessage());
        }

        // Timestamp
        String timestamp = generateTimeStamp();
        try {
            originalBodyJson.put("timestamp", timestamp);
        } catch (JSONException e) {
            throw HttpSignException.create(2505, e.getMessage());
        }

        // Version
        String version = HttpConstant.KEY_VERSION_VALUE;
        try {
            originalBodyJson.put("version", version);
            bodyParams.put("version", version);
        } catch (JSONException e) {
            throw HttpSignException.create(2506, e.getMessage());
        }

        // These two are added to the map only now because the map was filled before they were put
        // into the JSON; a caller-supplied usersno or timestamp is replaced in both places.
        bodyParams.put("usersno", userNo);
        bodyParams.put("timestamp", timestamp);

        // data，如果data不存在，赋值为""，增加签名串正确性
        if (!originalBodyJson.has("data")) {
            try {
                originalBodyJson.put("data", DATA_DEFAULT_VALUE);
            } catch (JSONException e) {
                throw HttpSignException.create(2510, e.getMessage());
            }
            bodyParams.put("data", DATA_DEFAULT_VALUE);
        }

        // 对Key进行升序排序
        Set<String> keySet = bodyParams.keySet();
        List<String> keyList = new ArrayList<>(keySet);
        Collections.sort(keyList);
        // 拼接签名原文
        StringBuilder queryBuffer = new StringBuilder();
        for (String key : keyList) {
            String value = (String) bodyParams.get(key);
            queryBuffer.append(key).append("=").append(value).append("&");
        }
        // No separator is needed after the last pair because the key= suffix follows the final &;
        // userNo is never empty here, at worst a single space.
        String query = queryBuffer.append("key").append("=").append(userNo).toString();
        HttpLogger.log("Http请求的签名内容：" + query);

        // MD5签名生成MD5签名
        String signature;
        try {
            signature = MD5Utils.digest(query);
            HttpLogger.log("Http请求生成的签名：" + signature);
        } catch (Exception e) {
            throw HttpSignException.create(2508, e.getMessage());
        }

        // 在请求JSON中添加签名元素
        try {
            originalBodyJson.put("sign", signature);
        } catch (JSONException e) {
            throw HttpSignException.create(2509, e.getMessage());
        }

        return userNo;
    }

    /**
     * Replaces data with AES(data) and then URL-encodes it. An empty data, including the default
     * that addSign inserts, is sent as an empty string without encryption. Codes 2401, 2402 and
     * 2405 cover read, write and encoding failures, while HttpAesUtils exceptions pass through
     * unchanged.
     */
    private void dataAesEncrypt(JSONObject oldJsonObj) throws HttpEncryptException {
        if (!oldJsonObj.has("data")) {
            // 请求中不存在需要加密的data
            return;
        }
        String data;
        try {
            // 获取需要加密的data
            data = oldJsonObj.getString("data");
        } catch (Exception e) {
            throw HttpEncryptException.create(2401, e.getMessage());
        }
        HttpLogger.log("RequestBody中data：" + data);
        if (TextUtils.isEmpty(data)) {
            // 请求中data字段的值为null/""
            return;
        }
        // 对data进行加密
        String encryptedData;
        try {
            encryptedData = HttpAesUtils.encrypt(data);
        } catch (HttpEncryptException e) {
            throw e;
        }
        HttpLogger.log("RequestBody中data加密后：" + encryptedData);
        // 对加密后的data进行URLEncoder
        try {
            // URL encoding is the last step so that dataAesDecrypt can undo it first; URLEncoder
            // turns every character other than letters, digits and . - * _ into a %XX escape, and
            // a space into +.
            encryptedData = URLEncoder.encode(encryptedData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw HttpEncryptException.create(2405, e.getMessage());
        }
        HttpLogger.log("RequestBody中dataURL编码后：" + encryptedData);
        try {
            // 加密后的data重新添加到Http请求json数据中
            oldJsonObj.put("data", encryptedData);
        } catch (Exception e) {
            throw HttpEncryptException.create(2402, e.getMessage());
        }
    }

    /**
     * Runs the steps of dataAesEncrypt in reverse: URL-decode, then AES-decrypt, then write the
     * plaintext back into data. A missing or empty data is left alone, so replies without a
     * payload still reach verifySign.
     */
    private void dataAesDecrypt(JSONObject resJsonObj) throws HttpDecryptException {
        if (!resJsonObj.has("data")) {
            // 响应中不存在需要解密的data
            return;
        }
        // 获取需要解密的data
        String encryptedData;
        try {
            encryptedData = resJsonObj.getString("data");
        } catch (JSONException e) {
            throw HttpDecryptException.create(2451, e.getMessage());
        }
        if (TextUtils.isEmpty(encryptedData)) {
            // data字段的值为null/""
            return;
        }
        // URLDecoder
        try {
            encryptedData = URLDecoder.decode(encryptedData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw HttpDecryptException.create(2455, e.getMessage());
        }
        HttpLogger.log("ResponseBody URL解码后：" + encryptedData);
        // 对data进行解密
        String decryptedData;
        try {
            decryptedData = HttpAesUtils.decrypt(encryptedData);
        } catch (HttpDecryptException e) {
            throw e;
        }
        try {
            // 解密后的data替换到Http响应json数据中
            resJsonObj.put("data", decryptedData);
        } catch (Exception e) {
            throw HttpDecryptException.create(2452, e.getMessage());
        }
        HttpLogger.log("ResponseBody解密后：" + resJsonObj.toString());
    }

    /**
     * Rebuilds the signed text the way addSign does, but from the response's own keys minus sign,
     * and compares digests. For {"code":"0","data":"d","sign":"S","usersno":"42"} the text is
     * code=0&data=d&usersno=42&key=42. A missing or unreadable sign or usersno, or an empty sign,
     * fails with a code from 2543 to 2547 before any hashing.
     */
    private void verifySign(JSONObject resJsonObj, String reqUserNo) throws HttpVerifyException {
        if (!resJsonObj.has("sign")) {
            // 响应的JSON数据中不存在sign字段
            throw HttpVerifyException.create(2543);
        }
        String resSign;
        try {
            // 获取响应的JSON数据中的签名串
            resSign = resJsonObj.getString("sign");
        } catch (JSONException e) {
            throw HttpVerifyException.create(2544, e.getMessage());
        }
        if (TextUtils.isEmpty(resSign)) {
            // 响应的JSON数据中sign字段的值为null/""
            throw HttpVerifyException.create(2545);
        }

        if (!resJsonObj.has("usersno")) {
            // 响应的JSON数据中不存在usersno字段
            throw HttpVerifyException.create(2546);
        }
        String resUserNo;
        try {
            // 获取响应的JSON数据中的usersno
            resUserNo = resJsonObj.getString("usersno");
        } catch (JSONException e) {
            throw HttpVerifyException.create(2547, e.getMessage());
        }

        // 获取响应的JSON数据的所有key-value，存放在Map中
        Iterator<String> keys = resJsonObj.keys();
        Map<String, Object> params = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            // sign is skipped because it is the value being checked, not part of what was signed.
            if ("sign".equals(key)) {
                continue;
            }
            String value;
            try {
                value = resJsonObj.getString(key);
            } catch (Exception e) {
                HttpLogger.log(String.format(Utils.getString(R.string.ver_sign_get_body_value_failed_format), key));
                throw HttpVerifyException.create(2550, e.getMessage());
            }
            params.put(key, value);
        }
        // 对Key进行升序排序
        Set<String> keySet = params.keySet();
        List<String> keyList = new ArrayList<>(keySet);
        Collections.sort(keyList);

        // 拼接签名原文
        StringBuilder queryBuffer = new StringBuilder();
        for (String key : keyList) {
            String value = (String) params.get(key);
            queryBuffer.append(key).append("=").append(value).append("&");
        }
        // With an empty usersno the text ends with the last pair's trailing &, for example
        // code=0&usersno=&.
        if (!TextUtils.isEmpty(resUserNo)) {
            queryBuffer.append("key").append("=").append(resUserNo);
        }
        String query = queryBuffer.toString();

        HttpLogger.log("Http响应签名的内容：" + query);

        // MD5签名生成MD5签名
        String digest;
        try {
            digest = MD5Utils.digest(query);
        } catch (Exception e) {
            throw HttpVerifyException.create(2551, e.getMessage());
        }

        HttpLogger.log("Http响应生成的签名：" + digest);

        // 对比签名
        if (!resSign.toUpperCase().equals(digest.toUpperCase())) {
            // Both digests were upper-cased, so only a difference other than letter case reaches
            // this point.
            throw HttpVerifyException.create(2552);
        }

        HttpLogger.log("Http响应签名验证成功");
    }

    /**
     * An empty or null user id becomes a single space, so the usersno value and the trailing key=
     * in the signed text are never empty.
     */
    private String getUserId() throws HttpSignException {
        String userId = AppManager.getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = " ";
        }
        return userId;
    }

    private String generateTimeStamp() {
        // Produces 17 digits, from the year down to milliseconds, in the default time zone; a new
        // formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateString = formatter.format(new Date());
        return dateString;
    }
}
