/*
 * Sends content for appId as a plain UTF-8 body, with no compression or encryption, to the upload
 * host followed by "/" and the appId. The request carries app_key when one is set, a seconds
 * timestamp, and a sign. TrackCryptoExt.signature makes the sign from the sorted parameters, the
 * body bytes and the app secret, taken in that order. The same sign goes into both the query
 * parameters and the request's sign field, and the response from OkHttpClientNetworkControl is
 * returned unchanged.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.ext.TrackCryptoExt
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.LogConfig
import nearx.track.util.bytes.ByteArrayUtils
import java.security.SecureRandom

class DebugModeUploadRequest(appId: Long) : UploadRequest(appId) {

    fun uploadDebug(uploadHost: String, content: String): TrackResponse {

        val random = SecureRandom()
        val nonce = ByteArray(20)
        random.nextBytes(nonce)

        val appKey = getAppKey()
        val timeStamp = (System.currentTimeMillis() / 1000).toString()

        val signParams = hashMapOf<String, String>()

        // An empty app key is left out, and then the sorted string holds only timestamp.
        if (appKey.isNotEmpty()) {
            signParams["app_key"] = appKey
        }
        signParams["timestamp"] = timeStamp

        // 签名/加密校验
        val hmacSha1Data = content.toByteArray(Charsets.UTF_8)
        val hmacSha1Key = getAppSecret()
        // 计算sign
        val sortedParams = buildSortedParams(signParams)
        // Example: app_key "k" and timestamp "99" give "app_key=k&timestamp=99". The sign entry is
        // added only later, so it is not part of its own input.
        val byte = ByteArrayUtils.concat(sortedParams.toByteArray(Charsets.UTF_8), hmacSha1Data)
        // A null signature result becomes an empty string, which is still sent as the sign.
        val sign = TrackCryptoExt.signature(
            ByteArrayUtils.concat(byte, hmacSha1Key.toByteArray(Charsets.UTF_8))!!
        ).orEmpty()

        val newParams = hashMapOf<String, String>()
        newParams.putAll(signParams)
        newParams["sign"] = sign

        LogConfig.logger.info(
            "DebugModeUploadRequest",
            "sendRequest appId[$appId] sign[$sign] newParams=[$newParams]"
        )

        val headParams = mutableMapOf<String, String>()
        val mapParams = mutableMapOf<String, String>()
        val connectTimeOuts = mutableMapOf<String, Int>()

        headParams["Content-Encoding"] = "gzip"
        headParams["Content-Type"] = "text/json; charset=UTF-8"

        mapParams.putAll(newParams)
        // The body bytes are exactly the content bytes that went into the sign.
        val body = content.toByteArray(Charsets.UTF_8)

        connectTimeOuts["CONNECT_TIME_OUT"] = 5000
        connectTimeOuts["READ_TIME_OUT"] = 5000
        connectTimeOuts["WRITE_TIME_OUT"] = 5000

        val urlStr =
            uploadHost + "/" + appId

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
