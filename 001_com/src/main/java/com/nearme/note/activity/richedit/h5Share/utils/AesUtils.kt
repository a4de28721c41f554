/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, passing ciphertext as
 * Base64, and builds random alphanumeric strings with SecureRandom. The key and IV are the UTF-8
 * bytes of the given strings. Every charset character is one byte, so randomKey(AES_KEY_LENGTH)
 * and randomKey(IV_LENGTH) yield a valid 32-byte key and 16-byte IV.
 */
package com.nearme.note.activity.richedit.h5Share.utils

import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.Base64
import java.util.Random
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesUtils {
    private const val ALGORITHM = "AES/CBC/PKCS5Padding"
    private const val KEY_ALGORITHM = "AES"
    
    // 随机字符串生成的字符集
    private const val CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    
    // 常量定义
    const val AES_KEY_LENGTH = 32 // AES-256 (32 bytes * 8 bits/byte = 256 bits)
    const val NONCE_LENGTH = 6
    const val IV_LENGTH = 16
    
    /**
     * AES加密
     *
     * @param data 原始数据
     * @param aesKey AES密钥（32字节，256位）
     * @param iv 初始化向量（16字节）
     * @return 加密后的Base64字符串
     */
    @JvmStatic
    fun encrypt(data: String, aesKey: String, iv: String): String {
        // The IV must encode to exactly 16 bytes, or cipher.init throws
        // InvalidAlgorithmParameterException.
        val ivParameterSpec = IvParameterSpec(iv.toByteArray(StandardCharsets.UTF_8))
        // Only keys of 16, 24 or 32 bytes are accepted by init; any other length throws
        // InvalidKeyException.
        val secretKeySpec = SecretKeySpec(aesKey.toByteArray(StandardCharsets.UTF_8), KEY_ALGORITHM)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
        // Padding rounds the output up to the next multiple of 16 bytes, so 20 input bytes give
        // 32, and exactly 16 also give 32.
        val encryptedData = cipher.doFinal(data.toByteArray(StandardCharsets.UTF_8))
        return Base64.getEncoder().encodeToString(encryptedData)
    }

    /**
     * AES解密
     *
     * @param base64EncryptedData Base64编码的加密数据
     * @param aesKey AES密钥（32字节，256位）
     * @param iv 初始化向量（16字节）
     * @return 解密后的原始字符串
     */
    @JvmStatic
    fun decrypt(base64EncryptedData: String, aesKey: String, iv: String): String {
        val ivParameterSpec = IvParameterSpec(iv.toByteArray(StandardCharsets.UTF_8))
        val secretKeySpec = SecretKeySpec(aesKey.toByteArray(StandardCharsets.UTF_8), KEY_ALGORITHM)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
        // Non-Base64 input throws IllegalArgumentException, and a mismatched key or IV can fail
        // the padding check.
        val decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(base64EncryptedData))
        return String(decryptedBytes, StandardCharsets.UTF_8)
    }

    /**
     * 生成随机字符串
     *
     * @param length 字符串长度
     * @return 随机字符串
     */
    @JvmStatic
    fun randomKey(length: Int): String {
        val random: Random = SecureRandom()
        val result = StringBuilder(length)
        for (i in 0 until length) {
            // nextInt(62) returns an index from 0 to 61, making each character equally likely; a
            // length of 0 returns an empty string.
            val randomChar = CHARACTERS[random.nextInt(CHARACTERS.length)]
            result.append(randomChar)
        }
        return result.toString()
    }
}
