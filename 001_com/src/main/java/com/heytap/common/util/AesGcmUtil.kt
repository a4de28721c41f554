/*
 * Decrypts AES-GCM data laid out as a 12-byte IV followed by ciphertext and a 128-bit tag,
 * wrapping any cipher failure, including a tag mismatch, in a RuntimeException.
 */
package com.heytap.common.util

import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object AesGcmUtil {
    /**
     * 解密算法实现
     */
    @Throws(IllegalArgumentException::class)
    fun decrypt(
        encryptedData: ByteArray,
        key: ByteArray
    ): ByteArray {
        // 28 bytes is the 12-byte IV plus the 16-byte tag, the least a valid message can hold.
        if (encryptedData.size < 28) {
            throw IllegalArgumentException()
        }
        try {
            val signingKey = SecretKeySpec(
                key, "AES"
            )
            val gcmParameterSpec: AlgorithmParameterSpec = GCMParameterSpec(128, encryptedData, 0, 12)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, signingKey, gcmParameterSpec)
            return cipher.doFinal(encryptedData, 12, encryptedData.size - 12)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }


}
