/*
 * Hashes text to a 32-character hex string. Unlike Sha256Utils.encode it lets exceptions reach the
 * caller, including NullPointerException for null content.
 */
package com.oblafen.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Utils {

    //UTF-8内容的MD5，大写十六进制
    public static String digest(String content) throws Exception {
        byte[] bytes = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes)
            builder.append(String.format("%02X", b & 0xff));
        return builder.toString();
    }
}
