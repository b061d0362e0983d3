/*
 * Encrypts strings with AES in CBC mode under a fixed key and IV and carries the ciphertext as
 * Base64 text. decrypt reverses these steps in the opposite order. Each failure is rethrown as a
 * plain Exception whose message names the step that failed.
 */
package com.oblafen.base.utils;

import android.text.TextUtils;
import android.util.Base64;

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

/**
 * Web AES加解密工具
 */
public class WebAesUtils {

    /**
     * Key and IV are built from the UTF-8 bytes of these strings. AES needs a key of 16, 24 or 32
     * bytes and an IV of 16 bytes, otherwise init throws and the matching message below is raised.
     */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";//AES密钥
    private static final String AES_IV = "YOUR_AES_IV_16B_";//AES偏移量
    /**
     * PKCS7 padding adds 1 to 16 bytes to every input. A 3-byte input gives one 16-byte block, and
     * an empty input also gives 16 bytes.
     */
    private static final String AES_CIPHER_MODE = "AES/CBC/PKCS7Padding";

    /**
     * AES加密
     */
    public static String encrypt(String source) throws Exception {
        byte[] encryptByte;
        try {
            // 两个参数，第一个为私钥字节数组， 第二个为加密方式 AES或者DES
            SecretKeySpec secretKeySpec = new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES");
            // 实例化加密类，参数为加密方式，要写全
            Cipher cipher = Cipher.getInstance(AES_CIPHER_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(AES_IV.getBytes("UTF-8")));
            // 加密，传入bytes
            encryptByte = cipher.doFinal(source == null ? "".getBytes() : source.getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException e) {
            throw new Exception("AES加密失败（不支持的算法）");
        } catch (NoSuchPaddingException e) {
            throw new Exception("AES加密失败（不支持的填充方式）");
        } catch (InvalidKeyException e) {
            throw new Exception("AES加密失败（无效AES密钥）");
        } catch (InvalidAlgorithmParameterException e) {
            throw new Exception("AES加密失败（算法参数无效）");
        } catch (IllegalBlockSizeException e) {
            throw new Exception("AES加密失败（加密块大小错误）");
        } catch (BadPaddingException e) {
            throw new Exception("AES加密失败（错误填充方式）");
        } catch (UnsupportedEncodingException e) {
            throw new Exception("AES加密失败（不支持的编码）");
        } catch (Exception e) {
            throw new Exception("AES加密失败");
        }

        //base64编码
        String base64Str;
        try {
            // NO_WRAP keeps the output on one line; 16 cipher bytes become 24 Base64 characters.
            byte[] base64Bytes = Base64.encode(encryptByte, Base64.NO_WRAP);
            base64Str = new String(base64Bytes);
        } catch (Exception e) {
            throw new Exception("AES加密失败（Base64编码失败）");
        }
        return base64Str;
    }

    /**
     * AES解密
     */
    public static String decrypt(String base64Source) throws Exception {
        // Null or empty input returns "" without decryption, so it never reaches Base64 or the
        // cipher.
        if (TextUtils.isEmpty(base64Source)) {
            return "";
        }

        //base64解码
        byte[] base64bytes;
        try {
            // Input must be Base64 text such as encrypt produces. A malformed string makes decode
            // throw IllegalArgumentException, which is reported with the Base64 message.
            base64bytes = Base64.decode(base64Source.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        } catch (Exception e) {
            throw new Exception("AES加密失败（Base64解码失败）");
        }

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(AES_CIPHER_MODE);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(AES_IV.getBytes("UTF-8")));
            // With the same key and IV this undoes encrypt. A ciphertext whose length is not a
            // multiple of 16 fails with IllegalBlockSizeException, and a wrong key or altered data
            // most often fails with BadPaddingException.
            byte[] decryptBytes = cipher.doFinal(base64bytes);
            return decryptBytes != null ? new String(decryptBytes) : "";

        } catch (NoSuchAlgorithmException e) {
            throw new Exception("AES加密失败（不支持的算法）");
        } catch (NoSuchPaddingException e) {
            throw new Exception("AES加密失败（不支持的填充方式）");
        } catch (InvalidKeyException e) {
            throw new Exception("AES加密失败（无效AES密钥）");
        } catch (InvalidAlgorithmParameterException e) {
            throw new Exception("AES加密失败（算法参数无效）");
        } catch (IllegalBlockSizeException e) {
            throw new Exception("AES加密失败（加密块大小错误）");
        } catch (BadPaddingException e) {
            throw new Exception("AES加密失败（错误填充方式）");
        } catch (UnsupportedEncodingException e) {
            throw new Exception("AES加密失败（不支持的编码）");
        } catch (Exception e) {
            throw new Exception("AES解密失败");
        }
    }

}
