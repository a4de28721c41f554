/*
 * Serves as the base for the upload requests, each bound to one appId. It reads the app key and
 * the secret from that appId's track context. It also offers two helpers: one renders a parameter
 * map as a key-sorted string for signing, and the other AES/CBC-encrypts a body and returns the
 * ciphertext together with the encoded random IV.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.ext.TrackCryptoExt
import com.oplus.nearx.track.internal.utils.LogConfig
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

abstract class UploadRequest(@JvmField val appId: Long) {

    /**
     * Get the app key of [appId]
     */
    fun getAppKey(): String {
        // The context is read again on every call, so each request uses the key pair current at
        // that moment.
        return ContextManager.getTrackContext(appId).appKeyPair.first
    }

    /**
     * Get the app secret of [appId]
     */
    fun getAppSecret(): String {
        return ContextManager.getTrackContext(appId).appKeyPair.second
    }

    companion object {

        /**
         * Joins entries as key=value& in ascending key order; for example, {timestamp=99,
         * app_key=k} gives "app_key=k&timestamp=99".
         */
        @JvmStatic
        fun buildSortedParams(paramMap: HashMap<String, String>): String {
            val init =
                StringBuilder()
            val keySet: MutableSet<String> = paramMap.keys
            val sortList: MutableList<String> = ArrayList<String>(keySet)
            sortList.sort()
            for (param in sortList) {
                init.append(param)
                    .append("=")
                    .append(paramMap[param])
                    .append("&")
            }
            // This drops the trailing "&". The map needs at least one entry, and every caller in
            // these files includes timestamp.
            return init.substring(0, init.length - 1)
        }

        @JvmStatic
        fun encryptWithAes(
            aesKey: String,
            body: ByteArray
        ): Pair<ByteArray, String> {

            var key = aesKey
            val ivStr: String

            // Example: key "abc" becomes "abc" followed by 16 "=", and only its first 16 bytes
            // ("abc" plus 13 "=") are used as the key.
            if (key.length <= 16) {
                for (i in 0 until 16) {
                    key += "="
                }
            }

            return if (key.isEmpty() || body.isEmpty()) {
                ByteArray(0) to ""
            } else {
                try {
                    // A fresh random 16-byte IV is drawn on each call, so equal bodies encrypt
                    // differently. The IV is returned encoded because CBC decryption needs it.
                    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                    val keyData = key.toByteArray()
                    // A key longer than 16 bytes is cut to its first 16 bytes, which gives
                    // AES-128.
                    val keySpec = SecretKeySpec(keyData.copyOf(16), "AES")
                    val iv = ByteArray(16)
                    val random = SecureRandom()
                    random.nextBytes(iv)
                    val ivParameterSpec = IvParameterSpec(iv)
                    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec)
                    val byte = cipher.doFinal(body)
                    ivStr = TrackCryptoExt.encodeBytes(iv)
                    byte to ivStr
                } catch (e: Exception) {
                    // Errors are logged, and the caller gets empty ciphertext and an empty IV
                    // instead of an exception.
                    LogConfig.logger.error("TrackExt", "getAES\uff0c " + LogConfig.getStackTraceString(e))
                    null
                }
            } ?: ByteArray(0) to ""
        }
    }
}
