/*
 * Compresses a content string, AES-encrypts it with the app key as key, and POSTs the ciphertext
 * to the balance path for appId, returning whatever OkHttpClientNetworkControl.sendRequest gives
 * back. The query parameters carry a brand tag, a nonce, a seconds timestamp, a SHA-256 sign over
 * appId, nonce and timestamp, and the AES IV when encryption produced one. A separate HMAC-SHA1
 * goes into the request's sign field; it is keyed with the app secret and computed over the sorted
 * parameters followed by the ciphertext. The parameter map, including its own sign entry, must be
 * complete before the HMAC is computed, because the HMAC input is built from it.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.ext.TrackCryptoExt
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.BrandUtils
import com.oplus.nearx.track.internal.utils.LogConfig
import nearx.track.util.bytes.ByteArrayUtils
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class BalanceUploadRequest(appId: Long) : UploadRequest(appId) {

    fun uploadBalance(uploadHost: String, content: String): TrackResponse {
        val srcByte = TrackCryptoExt.compress(content)
        // The first part of the pair is the ciphertext and the second is the encoded IV; on
        // failure or empty input both are empty, so the body is empty and no iv parameter is sent.
        val encrypt = encryptWithAes(getAppKey(), srcByte)
        val ivStr = encrypt.second
        val random = SecureRandom()
        val nonce = ByteArray(20)
        random.nextBytes(nonce)
        // nextInt(10000) returns 0 to 9999, so the nonce is a decimal string from 1000 to 10999.
        val nonceStr = (1000 + random.nextInt(10000)).toString()
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        // Example: appId 42, nonce 5123 and timestamp 99 give "42512399", followed by the fixed
        // suffix.
        val balT = "$appId$nonceStr$timeStamp" + "BALANCE_SIGN_SALT_PLACEHOLDER"
        // SHA-256 of the string, falling back to its hash code when the digest fails
        val signStr = if (balT.isEmpty()) {
            ""
        } else {
            val balTBytes = balT.toByteArray(Charsets.UTF_8)
            runCatching {
                val messageDigest = MessageDigest.getInstance("SHA-256")
                messageDigest.update(balTBytes)
                TrackCryptoExt.encodeBytes(messageDigest.digest())
            }.getOrElse {
                String(balTBytes, Charsets.UTF_8).hashCode().toString()
            }
        }

        // Brand codes 1, 2 and 3 map to short tags, and any other value is sent as "other".
        val brand = when (BrandUtils.brandCode.value) {
            1 -> "o"
            2 -> "rm"
            3 -> "op"
            else -> "other"
        }

        val newParams = hashMapOf(
            "brand" to brand,
            "nonce" to nonceStr,
            "timestamp" to timeStamp,
            "sign" to signStr,
            "sdk_version" to "3043000",
            "module_id" to appId.toString()
        )

        // AES 秘钥初始值向量IV（Initialization Vector）
        if (ivStr.isNotEmpty()) {
            newParams["iv"] = ivStr
        }

        LogConfig.logger.info(
            "TrackBalance",
            "BalanceUploadRequest sendRequest appId[$appId] newParams=[$newParams]"
        )

        val headParams = mutableMapOf<String, String>()
        val mapParams = mutableMapOf<String, String>()
        val connectTimeOuts = mutableMapOf<String, Int>()

        headParams["Content-Encoding"] = "gzip"
        headParams["Content-Type"] = "text/json; charset=UTF-8"

        mapParams.putAll(newParams)

        val body = encrypt.first

        // 计算sign
        val hmacSha1Data = encrypt.first
        // The HMAC key is the app secret, while the AES key above is the app key.
        val hmacSha1Key = getAppSecret()
        val sortedParams = buildSortedParams(newParams)
        // The parameters are sorted by key and joined as key=value pairs, and the ciphertext bytes
        // follow them, so a change to either the params or the body gives a different HMAC.
        val byte = ByteArrayUtils.concat(sortedParams.toByteArray(Charsets.UTF_8), hmacSha1Data)!!
        // Any failure in Mac setup or hashing is logged and yields an empty sign instead of
        // stopping the upload.
        val hmacSha1Sign = try {
            val hmacSha1: String
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(SecretKeySpec(hmacSha1Key.toByteArray(Charset.forName("UTF-8")), mac.algorithm))
            val rawHmac = mac.doFinal(byte)
            hmacSha1 = TrackCryptoExt.encodeBytes(rawHmac)
            hmacSha1
        } catch (e: Exception) {
            LogConfig.logger.error("TrackExt", "HMAC-SHA1 encode error: $e")
            null
        } ?: ""

        // The connect, read and write timeouts are all 5000 and are handed to the network layer by
        // key name.
        connectTimeOuts["CONNECT_TIME_OUT"] = 5000
        connectTimeOuts["READ_TIME_OUT"] = 5000
        connectTimeOuts["WRITE_TIME_OUT"] = 5000
        // Example: host "H" and appId 42 give "H/v3/balance/42".
        val urlStr =
            uploadHost + "/v3/balance/" + appId

        val request = TrackRequest(
            url = urlStr,
            header = headParams,
            params = mapParams,
            connectTimeOuts = connectTimeOuts,
            body = body,
            method = "POST",
            sign = hmacSha1Sign
        )

        val okHttpControl = OkHttpClientNetworkControl(appId, request)
        return okHttpControl.sendRequest()
    }
}
