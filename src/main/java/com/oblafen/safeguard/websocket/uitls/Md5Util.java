/*
 * Turns strings into 32-character lowercase MD5 hex digests in two ways. encrypt hashes the
 * platform-default bytes and builds hex from nibbles, then lowercases the result. MD5Encode hashes
 * bytes in the given charset, or the default one when the charset is null or empty, and builds hex
 * through byteArrayToHexString and byteToHexString. MD5Encode is the method HttpSecureUtils uses
 * for request signs.
 */
package com.oblafen.safeguard.websocket.uitls;

import java.security.MessageDigest;

@SuppressWarnings("unused")
public class Md5Util {
    private final static String[] hexDigIts ={"0","1","2","3","4","5","6","7","8","9",
            "a","b","c","d","e","f"};

    public final static String encrypt(String source) {

        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] strTemp = source.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before >>>, but masking with 0xf keeps only the
                // high nibble, e.g. 0xAB gives 'A' then 'B', lowercased on return.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String MD5Encode(String origin, String charsetname) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetname == null || "".equals(charsetname)) {
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes()));
            } else {
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes(charsetname)));
            }
        } catch (Exception exception) {
            // on failure the last assigned value is returned
        }
        return resultString;
    }

    public static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    public static String byteToHexString(byte b) {
        int n = b;
        // Maps a signed byte to 0..255, e.g. -1 → 255 → d1 15, d2 15 → "ff"; 5 gives "05", so each
        // byte always yields two digits.
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigIts[d1] + hexDigIts[d2];
    }
}
