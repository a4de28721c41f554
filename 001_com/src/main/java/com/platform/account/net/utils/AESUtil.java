/*
 * Encrypts strings with AES in CTR mode without padding and returns Base64 text, and decrypt
 * reverses that. encrypt takes the UTF-8 bytes of the plaintext, runs them through encryptStrBytes
 * and Base64-encodes the result with NO_WRAP. decrypt Base64-decodes its input and runs the same
 * cipher in decrypt mode. Both directions need the same key string and IV to round-trip. Both
 * reject an empty key with the unchecked SecretKeyNullPointException before the cipher is created.
 */
package com.platform.account.net.utils;

import android.text.TextUtils;
import android.util.Base64;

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
 * 此类用于用户数据加解密工具
 */
public final class AESUtil {
    /**
     * 解密
     *
     * @param encryptStr 密文
     * @param key        密钥
     * @return 明文
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(String encryptStr, String key,
                                 final byte[] Iv) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // Stays null when the input or its decoded bytes are empty, so callers get null, not an
        // empty string, for empty ciphertext.
        String decryptedStr = null;

        if (!TextUtils.isEmpty(encryptStr)) {
            // Base64.decode throws the unchecked IllegalArgumentException on malformed input, and
            // that exception reaches the caller.
            byte[] decrypted = TextUtils
                    .isEmpty(encryptStr) ? null
                    : Base64.decode(encryptStr,
                    Base64.NO_WRAP);

            if (null != decrypted && decrypted.length != 0) {

                // The key is checked only after decoding, so an empty ciphertext with an empty key
                // returns null instead of throwing.
                if (TextUtils.isEmpty(key)) {
                    throw new SecretKeyNullPointException(
                            "Secret Key is null");
                }

                Cipher cipher = Cipher
                        .getInstance("AES/CTR/Nopadding");
                IvParameterSpec iv = new IvParameterSpec(
                        Iv);
                // The raw bytes of the key string become the AES key, so their length must be 16,
                // 24 or 32 or init throws InvalidKeyException; the IV must be 16 bytes for CTR.
                SecretKeySpec secret = new SecretKeySpec(
                        key.getBytes(),
                        "AES");
                cipher.init(Cipher.DECRYPT_MODE, secret, iv);
                byte[] cipherText = cipher.doFinal(decrypted);

                // CTR output is as long as its input, so decrypting the 4-character Base64 text of
                // a 3-byte ciphertext gives 3 plaintext bytes; they are decoded with the platform
                // default charset, which is UTF-8 on Android.
                decryptedStr = new String(cipherText);
            }
        }

        return decryptedStr;

    }

    /**
     * 字符加密
     *
     * @param string 明文
     * @param key    密钥
     * @return 密文
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     */
    public static String encrypt(String string, String key,
                                 final byte[] Iv) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // A null or empty plaintext short-circuits to null without the key being checked.
        byte[] encryptText = TextUtils
                .isEmpty(string) ? null : encryptStrBytes(key, Iv,
                string);
        // 得到base64加密后的字符
        String encryptString = null == encryptText ? null
                : Base64.encodeToString(encryptText, Base64.NO_WRAP);

        return encryptString;

    }

    private static byte[] encryptStrBytes(String key,
                                          final byte[] Iv, String srcString)
            throws NoSuchAlgorithmException, InvalidKeyException,
            NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException, InvalidAlgorithmParameterException {
        if (TextUtils.isEmpty(key)) {
            throw new SecretKeyNullPointException(
                    "Secret Key is null");
        }

        Cipher cipher = Cipher
                .getInstance("AES/CTR/Nopadding");
        IvParameterSpec iv = new IvParameterSpec(Iv);
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(),
                "AES");

        cipher.init(Cipher.ENCRYPT_MODE, secret, iv);
        // CTR needs no padding, so the ciphertext is exactly as long as the UTF-8 plaintext: "abc"
        // gives 3 bytes, which encode to 4 Base64 characters.
        return cipher.doFinal(srcString.getBytes(StandardCharsets.UTF_8));

    }

    /**
     * Unchecked, so it need not appear in the throws lists; both directions throw it when the key
     * string is null or empty.
     */
    public static class SecretKeyNullPointException extends
            RuntimeException {

        public SecretKeyNullPointException(String detailMessage) {
            super(detailMessage);
        }

        public SecretKeyNullPointException() {
            super();
        }

    }

}
