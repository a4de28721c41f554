/*
 * Encrypts data with an RSA public key given as Base64 X.509 text, using OAEP padding through the
 * named provider. encryptByPublicKeyEncodeBase64 turns a UTF-8 string into bytes,
 * encryptByPublicKey decodes the key and sets up the cipher, and the block helper splits the input
 * into chunks of at most MAX_ENCRYPT_BLOCK bytes and encrypts each one separately. The ciphertext
 * blocks are concatenated and Base64-encoded.
 */
package com.nearme.note.activity.richedit.h5Share.utils

import android.annotation.SuppressLint
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher

object RsaUtils {
    private const val KEY_ALGORITHM = "RSA"
    /**
     * 214 bytes is the OAEP input limit for a 2048-bit key with SHA-1 (256 - 2*20 - 2 = 214);
     * the value must not exceed what the key size and padding accept, or
     * doFinal throws.
     */
    private const val MAX_ENCRYPT_BLOCK = 214
    private const val ALGORITHMS = "RSA/None/OAEPPadding"
    private const val PROVIDER = "BC"

    @JvmStatic
    private fun encryptAndDecryptOfSubsection(
        plaintext: ByteArray,
        cipher: Cipher,
        limit: Int
    ): ByteArray {
        val len = plaintext.size
        val byteArrayOutputStream = ByteArrayOutputStream()
        var i = 0
        // Chunk i starts at i*limit; e.g. 500 bytes with limit 214 gives chunks of 214, 214 and
        // 72, each producing one key-sized ciphertext block. Empty input skips the loop and
        // returns an empty array.
        while (len - i * limit > 0) {
            val doFinal = if (len - i * limit > limit) {
                // doFinal resets the cipher to its initialized state, so the same instance
                // encrypts the next chunk.
                cipher.doFinal(plaintext, i * limit, limit)
            } else {
                cipher.doFinal(plaintext, i * limit, len - i * limit)
            }
            byteArrayOutputStream.write(doFinal, 0, doFinal.size)
            i += 1
        }
        byteArrayOutputStream.close()
        return byteArrayOutputStream.toByteArray()
    }

    @JvmStatic
    @SuppressLint("DeprecatedProvider")
    fun encryptByPublicKey(data: ByteArray, publicKey: String): ByteArray {
        val publicK = getPublicK(publicKey)

        val cipher: Cipher = Cipher.getInstance(ALGORITHMS, PROVIDER)
        cipher.init(Cipher.ENCRYPT_MODE, publicK)
        return encryptAndDecryptOfSubsection(data, cipher, MAX_ENCRYPT_BLOCK)
    }

    @JvmStatic
    fun encryptByPublicKeyEncodeBase64(data: String, publicKey: String): String {
        return Base64.getEncoder().encodeToString(encryptByPublicKey(data.toByteArray(StandardCharsets.UTF_8), publicKey))
    }

    @JvmStatic
    private fun getPublicK(publicKeyS: String): PublicKey {
        // Invalid Base64 or a key that is not X.509 SubjectPublicKeyInfo makes decode or
        // generatePublic throw, and the exception reaches the caller.
        val pubKeyBytes = Base64.getDecoder().decode(publicKeyS)
        val pubKeySpec = X509EncodedKeySpec(pubKeyBytes)
        val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
        return keyFactory.generatePublic(pubKeySpec)
    }


}
