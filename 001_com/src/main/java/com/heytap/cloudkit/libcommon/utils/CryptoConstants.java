/*
 * Holds an AES key and a 16-byte IV for the whole process, both generated randomly once when the
 * class is initialised, along with a shared UTF-8 charset.
 */
package com.heytap.cloudkit.libcommon.utils;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

/**
 * AES密码和加密向量统一管理
 *
 */
public final class CryptoConstants {
    public final static Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * AES密码，使用{@link KeyGenerator}生成，密钥长度128,192,256可选。
     * {@code
     * // 使用下面的方式生成密码字节数组
     * KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
     * keyGenerator.init(128); // 密钥长度128,192,256可选
     * SecretKey secretKey = keyGenerator.generateKey();
     * return secretKey.getEncoded();
     * }
     */
    public final static byte[] AES_KEY;

    /**
     * 加密向量必须是长度是16字节，只有CBC|PCB模式才需要IV
     */
    public final static byte[] AES_IV;

    static {
        // AES 密钥
        byte[] tmp = null;
        try {
            // A 256-bit key gives a 32-byte encoded array. If AES is unavailable, the key stays
            // null while the IV is still filled.
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
            tmp = keyGen.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The key and IV are new each time the class is initialised. Data encrypted with them can
        // only be decrypted while that same loaded class holds them.
        AES_KEY = tmp;

        // 随机生成初始向量，长度必须是16个字节
        byte[] iv = new byte[16];
        // SecureRandom fills all 16 bytes, which matches the AES block size that a CBC IV needs.
        new SecureRandom().nextBytes(iv);
        AES_IV = iv;
    }
}
