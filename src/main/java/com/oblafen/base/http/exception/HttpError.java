/*
 * Turns any Throwable from a request into one HttpError record holding a code, a message and a
 * description, and separately tells whether a Throwable counts as a network failure.
 * parseException tests the type in a fixed order. The project's coded exceptions copy their own
 * fields, connection, timeout and SSL types map to HttpRequestException codes with messages from
 * getMessageByCode, a Retrofit HttpException may take its code and message from a JSON error body,
 * and JSON parse errors map to code 10003. isNetworkException repeats the network checks without
 * consulting connectivity.
 */
package com.oblafen.base.http.exception;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.http.utils.GsonUtils;
import com.oblafen.base.network.NetworkReceiver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Plain holder filled by parseException. The description carries extra detail, which for most
 * mapped types is the original exception message.
 */
public class HttpError {

    private int code;
    private String message;
    private String description;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public static HttpError parseException(Throwable e) {
        int errorCode;
        // Both start as the exception's own text. Branches that set only a code and a message
        // leave this as the description, so for a ConnectException the raw text survives as the
        // description while the message becomes the localized one.
        String errorMessage = e.getMessage();
        String errorDescription = e.getMessage();
        if (e instanceof RetrofitException) {
            RetrofitException retrofitException = (RetrofitException) e;
            errorCode = retrofitException.getCode();
            errorMessage = retrofitException.getMessage();
            errorDescription =  retrofitException.getDetailMessage();
        } else if (e instanceof HttpSignException) {
            HttpSignException httpSignException = (HttpSignException) e;
            errorCode = httpSignException.getCode();
            errorMessage = httpSignException.getMessage();
            errorDescription = httpSignException.getDetailMessage();
        } else if (e instanceof HttpEncryptException) {
            HttpEncryptException encryptException = (HttpEncryptException) e;
            errorCode = encryptException.getCode();
            errorMessage = encryptException.getMessage();
            errorDescription = encryptException.getDetailMessage();
        } else if (e instanceof HttpRequestException) {
            HttpRequestException requestException = (HttpRequestException) e;
            errorCode = requestException.getCode();
            errorMessage = requestException.getMessage();
            errorDescription = requestException.getDetailMessage();
        } else if (e instanceof NetworkErrorException) {
            errorCode = HttpRequestException.CODE_NETWORK_ERROR;
            errorMessage = HttpRequestException.getMessageByCode(errorCode);
        } else if ((e instanceof UnknownHostException)
                || (e instanceof ConnectException)
                || (e instanceof SocketException)) {
            //表示网络中断或请求地址异常导致连接请求异常，需要进一步判断网络状态
            if (!NetworkReceiver.isConnected()) {
                //表示当前设备网络被断开或异常
                errorCode = HttpRequestException.CODE_NETWORK_DISCONNECTED;
                // With the device offline, UnknownHostException, ConnectException and
                // SocketException map to 2204. With it online, the same types map to 2206.
                errorMessage = HttpRequestException.getMessageByCode(errorCode);
            } else {
                errorCode = HttpRequestException.CODE_CONNECT_ERROR;
                errorMessage = HttpRequestException.getMessageByCode(errorCode);
            }
        } else if ((e instanceof TimeoutException)
                || (e instanceof InterruptedIOException)) {
            // SocketTimeoutException is an InterruptedIOException, so socket connect and read
            // timeouts land here as 2207.
            errorCode = HttpRequestException.CODE_CONNECT_TIMEOUT;
            errorMessage = HttpRequestException.getMessageByCode(errorCode);
        } else if (e instanceof SSLHandshakeException) {
            errorCode = HttpRequestException.CODE_SSL_EXCEPTION;
            errorMessage = HttpRequestException.getMessageByCode(errorCode);
        } else if ("Too many follow-up requests".equals(e.getMessage())) {
            errorCode = HttpRequestException.CODE_TOO_MANY_REQUESTS;
            errorMessage = HttpRequestException.getMessageByCode(errorCode);
        } else if (e instanceof HttpException) {
            errorCode = HttpRequestException.CODE_HTTP_EXCEPTION;
            errorMessage = HttpRequestException.getMessageByCode(errorCode);
            // Any failure while reading the error body, including a missing response or body, is
            // caught and printed, leaving code 2210 with its localized message.
            try {
                String errorBody = ((HttpException) e).response().errorBody().string();
                if (!TextUtils.isEmpty(errorBody)) {
                    HttpResponse response = null;
                    // Only text that starts with "{", ends with "}" and contains "resultcode" is
                    // parsed as HttpResponse. For example, a 500 whose body is "Server busy" keeps
                    // code 2210 and uses "Server busy" as its description.
                    if (errorBody.startsWith("{") && errorBody.endsWith("}") && errorBody.contains("resultcode")) {
                        response = GsonUtils.parseJson(errorBody, HttpResponse.class);
                    }
                    if (response != null) {
                        // A parsed body replaces both the code and the message with the server's
                        // values, while the description stays the exception's own message.
                        errorCode = response.getResultcode();
                        errorMessage = response.getMessage();
                    } else {
                        errorDescription = errorBody;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (e instanceof HttpDecryptException) {
            HttpDecryptException decryptException = (HttpDecryptException) e;
            errorCode = decryptException.getCode();
            errorMessage = decryptException.getMessage();
            errorDescription = decryptException.getDetailMessage();
        } else if (e instanceof HttpVerifyException) {
            HttpVerifyException verifyException = (HttpVerifyException) e;
            errorCode = verifyException.getCode();
            errorMessage = verifyException.getMessage();
            errorDescription = verifyException.getDetailMessage();
        } else if ((e instanceof JsonSyntaxException)
                || (e instanceof JsonParseException)
                || (e instanceof ParseException)
                || (e instanceof JSONException)
                || (e instanceof IllegalStateException)) {
            // Code 10003 matches the converters' parse-failure code. Gson and org.json parse
            // errors, and any IllegalStateException whatever its source, land here.
            errorCode = 10003;
            errorMessage = ApiException.getMessageByCode(errorCode);
        } else if (e instanceof ApiException) {
            // ApiException is checked last among the coded types; the converters throw it with
            // 10002, 10003 or 10004.
            ApiException apiException = (ApiException) e;
            errorCode = apiException.getCode();
            errorMessage = apiException.getMessage();
            errorDescription = apiException.getDetailMessage();
        } else {
            //默认未知异常
            errorCode = HttpRequestException.CODE_UNKNOWN_ERROR;
        }
        // Exceptions that match no branch get 2211, with the message and description both left as
        // the exception's own text.
        HttpError httpErrorInfo = new HttpError();
        httpErrorInfo.setCode(errorCode);
        httpErrorInfo.setMessage(errorMessage);
        httpErrorInfo.setdescription(errorDescription);
        return httpErrorInfo;
    }

    /**
     * Returns true for the types that parseException maps to codes 2203 through 2208, without
     * checking connectivity. It also returns true for an HttpException unless the status is 401,
     * 403 or 404, so a 500 gives true and a 404 gives false. The project's coded exceptions and
     * JSON errors give false.
     */
    public static boolean isNetworkException(Throwable e) {
        if (e instanceof NetworkErrorException) {
            return true;
        }
        if ((e instanceof UnknownHostException)
                || (e instanceof ConnectException)
                || (e instanceof SocketException)) {
            return true;
        }
        if ((e instanceof TimeoutException)
                || (e instanceof InterruptedIOException)) {
            return true;
        }
        if (e instanceof SSLHandshakeException) {
            return true;
        }
        if ("Too many follow-up requests".equals(e.getMessage())) {
            return true;
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            if (httpException.code() != 401
                    && httpException.code() != 403
                    && httpException.code() != 404) {
                //401、403、404之外的Http错误码视为网络异常
                return true;
            }
        }
        return false;
    }
}
