/*
 * Hashes text to a 64-character hex string; any exception, including the NullPointerException from
 * null content, is rethrown wrapped in an IllegalStateException.
 */
package com.oblafen.base.http.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Sha256Utils {

    //UTF-8内容的SHA-256，小写十六进制
    public static String encode(String content) {
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes)
                builder.append(String.format("%02x", b & 0xff));
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
