/*
 * Uploads track content for appId: the content is compressed, AES-encrypted with the app secret as
 * key, and POSTed to the upload host under "/v3_1/track/" plus the appId. The query parameters
 * hold app_key when it is set, a brand tag, the IV when encryption produced one, a nonce, a
 * seconds timestamp, sdk_version and a sign. The sign is TrackCryptoExt.signature over the sorted
 * parameters, then the ciphertext, then the app secret, and it also goes into the request's sign
 * field. Every parameter that enters the sign must be set before buildSortedParams runs; sign
 * itself is added afterwards.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.ext.TrackCryptoExt
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.BrandUtils
import com.oplus.nearx.track.internal.utils.LogConfig
import nearx.track.util.bytes.ByteArrayUtils
import java.security.SecureRandom

class TrackUploadRequest(appId: Long) : UploadRequest(appId) {

    fun uploadTrack(
        uploadHost: String,
        content: String
    ): TrackResponse {
        val srcByte = TrackCryptoExt.compress(content)
        // With empty compressed data or a cipher error, the pair holds empty bytes and an empty
        // IV, so iv is left out and an empty body is signed and sent.
        val encrypt = encryptWithAes(getAppSecret(), srcByte)
        val ivStr = encrypt.second
        val random = SecureRandom()
        val nonce = ByteArray(20)
        random.nextBytes(nonce)
        val appKey = getAppKey()
        // The nonce is a decimal string from 1000 to 10999.
        val nonceStr = (1000 + random.nextInt(10000)).toString()
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        val signParams = hashMapOf<String, String>()
        if (appKey.isNotEmpty()) {
            signParams["app_key"] = appKey
        }

        val brand = when (BrandUtils.brandCode.value) {
            1 -> "o"
            2 -> "rm"
            3 -> "op"
            else -> "other"
        }
        if (brand.isNotEmpty())
            signParams["brand"] = brand

        // AES 秘钥初始值向量IV（Initialization Vector）
        if (ivStr.isNotEmpty()) {
            signParams["iv"] = ivStr
        }
        if (nonceStr.isNotEmpty()) {
            signParams["nonce"] = nonceStr
        }
        signParams["timestamp"] = timeStamp
        signParams["sdk_version"] = "3043000"

        // 签名/加密校验
        val hmacSha1Data = encrypt.first
        val hmacSha1Key = getAppSecret()
        // 计算sign
        val sortedParams = buildSortedParams(signParams)
        // Example: the signed bytes are
        // "app_key=…&brand=o&iv=…&nonce=…&sdk_version=3043000&timestamp=…", then the ciphertext,
        // then the secret. Keys are sorted alphabetically, so the insertion order above does not
        // matter.
        val byte = ByteArrayUtils.concat(
            ByteArrayUtils.concat(sortedParams.toByteArray(Charsets.UTF_8), hmacSha1Data),
            hmacSha1Key.toByteArray(Charsets.UTF_8)
        )!!
        // A null result from signature becomes "", which is still sent as the sign.
        val sign = TrackCryptoExt.signature(byte).orEmpty()
        val newParams = hashMapOf<String, String>()
        newParams.putAll(signParams)
        newParams["sign"] = sign
        LogConfig.logger.info(
            "TrackUpload",
            "TrackUploadRequest sendRequest appId[$appId] sign[$sign] newParams=[$newParams]"
        )

        val headParams = mutableMapOf<String, String>()
        val mapParams = mutableMapOf<String, String>()
        val connectTimeOuts = mutableMapOf<String, Int>()

        headParams["Content-Encoding"] = "gzip"
        headParams["Content-Type"] = "text/json; charset=UTF-8"

        mapParams.putAll(newParams)
        val body = encrypt.first
        connectTimeOuts["CONNECT_TIME_OUT"] = 5000
        connectTimeOuts["READ_TIME_OUT"] = 5000
        connectTimeOuts["WRITE_TIME_OUT"] = 5000
        // Example: host "H" and appId 42 give "H/v3_1/track/42".
        val urlStr =
            uploadHost + "/v3_1/track/" + appId

        val request = TrackRequest(
            url = urlStr,
            header = headParams,
            params = mapParams,
            connectTimeOuts = connectTimeOuts,
            body = body,
            method = "POST",
            sign = sign
        )

        val okHttpControl = OkHttpClientNetworkControl(appId, request)
        return okHttpControl.sendRequest()
    }
}
