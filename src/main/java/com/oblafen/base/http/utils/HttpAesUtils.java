/*
 * Encrypts strings to Base64 text and decrypts them back with AES in CBC mode and PKCS7 padding,
 * using the class constants as UTF-8 key and IV bytes. Each call builds a fresh Cipher, so no
 * cipher state is shared between calls. Each failure is wrapped in HttpEncryptException or
 * HttpDecryptException with its own numeric code. The Base64 step has its own try, so its failures
 * get a code separate from the cipher steps.
 */
package com.oblafen.base.http.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.oblafen.base.http.exception.HttpDecryptException;
import com.oblafen.base.http.exception.HttpEncryptException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HttpAesUtils {
    // 密钥必须是16位的
    public final static String AES_KEY = "YOUR_16_BYTE_KEY";
    /**
     * CBC init needs a 16-byte IV, one AES block; the same IV is used for every call in both
     * directions.
     */
    public final static String AES_IV = "activeiosapi4dbs";
    public static final String AES_CIPHER_MODE = "AES/CBC/PKCS7Padding";

    /**
     * AES加密方法
     *
     * @param sSrc 需要加密的字符串
     * @return 加密后的字符串
     * @throws HttpEncryptException
     */
    static public String encrypt(String sSrc) throws HttpEncryptException {
        // Declared outside the try so the separate Base64 step below can read the cipher output.
        byte[] encrypted;
        try {
            byte[] raw = AES_KEY.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(AES_CIPHER_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(AES_IV.getBytes("UTF-8")));
            byte[] srcBytes;
            // A null input is encrypted as empty bytes; PKCS7 still adds one full 16-byte block,
            // so the result is 24 Base64 characters, not an empty string.
            if (sSrc == null) {
                srcBytes = "".getBytes();
            } else {
                srcBytes = sSrc.getBytes("UTF-8");
            }
            // Padding always adds at least one byte up to the next 16-byte boundary: 5 input bytes
            // give 16, 16 give 32.
            encrypted = cipher.doFinal(srcBytes);
        } catch (NoSuchAlgorithmException e) {
            throw HttpEncryptException.create(2404, e.getMessage());
        } catch (NoSuchPaddingException e) {
            throw HttpEncryptException.create(2406, e.getMessage());
        } catch (InvalidKeyException e) {
            throw HttpEncryptException.create(2407, e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            throw HttpEncryptException.create(2408, e.getMessage());
        } catch (IllegalBlockSizeException e) {
            throw HttpEncryptException.create(2410, e.getMessage());
        } catch (BadPaddingException e) {
            throw HttpEncryptException.create(2409, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw HttpEncryptException.create(2405, e.getMessage());
        } catch (Exception e) {
            throw HttpEncryptException.create(2412, e.getMessage());
        }

        try {
            // NO_WRAP keeps the Base64 text on one line with no trailing newline.
            byte[] base64Encoded = Base64.encode(encrypted, Base64.NO_WRAP);
            return new String(base64Encoded);
        } catch (Exception e) {
            throw HttpEncryptException.create(2411, e.getMessage());
        }
    }

    // AES解密方法

    /**
     * 解密方法
     *
     * @param sSrc 需要解密的字符串
     * @throws HttpDecryptException
     */
    static public String decrypt(String sSrc) throws HttpDecryptException {
        // Null or empty input returns an empty string without touching the cipher.
        if (TextUtils.isEmpty(sSrc)) {
            return "";
        }

        byte[] base64Decoded;
        try {
            // DEFAULT decoding also accepts line-wrapped Base64, not only the unwrapped output of
            // encrypt.
            base64Decoded = Base64.decode(sSrc.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        } catch (Exception e) {
            throw HttpDecryptException.create(2461, e.getMessage());
        }

        try {
            byte[] raw = AES_KEY.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(AES_CIPHER_MODE);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(AES_IV.getBytes("UTF-8")));
            // A length that is not a multiple of 16 raises IllegalBlockSizeException; a wrong key
            // or IV usually shows up as BadPaddingException.
            byte[] original = cipher.doFinal(base64Decoded);
            if (original != null) {
                return new String(original);
            }
            return "";
        } catch (NoSuchAlgorithmException e) {
            throw HttpDecryptException.create(2454, e.getMessage());
        } catch (NoSuchPaddingException e) {
            throw HttpDecryptException.create(2456, e.getMessage());
        } catch (InvalidKeyException e) {
            throw HttpDecryptException.create(2457, e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            throw HttpDecryptException.create(2458, e.getMessage());
        } catch (IllegalBlockSizeException e) {
            throw HttpDecryptException.create(2460, e.getMessage());
        } catch (BadPaddingException e) {
            throw HttpDecryptException.create(2459, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw HttpDecryptException.create(2455, e.getMessage());
        } catch (Exception e) {
            throw HttpDecryptException.create(2462, e.getMessage());
        }
    }
}
