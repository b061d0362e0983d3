/*
 * Symmetric encryption for the protocol's "data" field: AES in CBC mode with PKCS7 padding, using
 * key and IV bytes taken from constant strings, with Base64 as the ciphertext's text form. encrypt
 * and decrypt each build a fresh Cipher from the same constants, so decrypt reverses what encrypt
 * produced.
 */
package com.oblafen.websocket.uitls;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HttpAesUtils {

    private static final String AES_CIPHER_MODE = "AES/CBC/PKCS7Padding";
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String AES_IV = "activevector4api";

    /**
     * AES加密
     *
     * @param content  加密内容
     */
    public static String encrypt(String content) throws Exception {
        String encodeStr = null;

        try {
            // The key and IV are the UTF-8 bytes of the constants. AES accepts only 16, 24 or 32
            // byte keys, and CBC needs a 16-byte IV, so a constant of another byte length makes
            // init throw.
            byte[] raw = AES_KEY.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(AES_IV.getBytes("UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // Null content is encrypted as empty input. PKCS7 pads it to one full 16-byte block,
            // so the result is never empty: 16 cipher bytes become 24 Base64 characters.
            byte[] data = content == null
                    ? "".getBytes()
                    : content.getBytes("UTF-8");

            byte[] encrypted = cipher.doFinal(data);

            try {
                // NO_WRAP yields one line with no newlines, so the text can go into JSON and URL
                // encoding unchanged.
                encodeStr = new String(Base64.encode(encrypted, Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any cipher failure reaches the caller as a plain Exception that carries only the
            // original message.
            throw new Exception(e.getLocalizedMessage());
        }

        return encodeStr;
    }

    /**
     * AES解密
     *
     * @param content 加密内容
     */
    public static String decrypt(String content) throws Exception {

        String decryptedStr = "";

        // Null or empty input returns "" without touching the cipher.
        if (TextUtils.isEmpty(content)) {
            return decryptedStr;
        }

        // Base64.DEFAULT accepts the single-line output of encrypt. This decode runs outside the
        // try, so malformed Base64 throws directly instead of being rewrapped.
        byte[] toDecodeBytes = Base64.decode(content.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        try {
            byte[] raw = AES_KEY.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(AES_IV.getBytes("UTF-8"));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // With a wrong key or IV, or truncated input, doFinal usually fails the padding check,
            // and the exception is rethrown.
            byte[] original = cipher.doFinal(toDecodeBytes);
            if (original != null) {
                decryptedStr = new String(original);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getLocalizedMessage());
        }

        return decryptedStr;
    }

}
