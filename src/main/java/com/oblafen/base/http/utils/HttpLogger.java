/*
 * Forwards non-empty HTTP log text to LogHelper at debug level under the Http log type with tag
 * HttpRequest, and drops null or empty text.
 */
package com.oblafen.base.http.utils;

import android.text.TextUtils;

import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;

public class HttpLogger {
    public static void log(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        LogHelper.d(LogType.Http, "HttpRequest", content);
    }
}
