/*
 * Turns a TrackRequest into the URL to send: the request's base url with its params appended as a
 * query string. Subclasses get trackRequest from this class and call buildUrl before they send.
 */
package com.oplus.nearx.track.internal.upload.net.control

import com.heytap.taphttp.env.runIfDebug
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.LogConfig
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

/**
 * @Description 网络处理基类
 */
abstract class BaseNetworkControl(val trackRequest: TrackRequest)  {

    /**
     * Throws MalformedURLException when the assembled string is not a valid URL.
     */
    @Throws(MalformedURLException::class)
    fun buildUrl(): URL {
        val urlStringBuilder = trackRequest.url
        var isFirst = !urlStringBuilder.contains("?")
        return URL(
            StringBuilder(urlStringBuilder).apply {
                // Keys are appended as they are and values are URL-encoded as UTF-8, in the map's
                // iteration order.
                trackRequest.params.forEach { (key, value) ->
                    if (isFirst) {
                        isFirst = false
                        append("?").append(key).append("=").append(URLEncoder.encode(value.toString(), "UTF-8"))
                    } else {
                        append("&").append(key).append("=").append(URLEncoder.encode(value.toString(), "UTF-8"))
                    }
                }
            }.toString()
        ).apply {
            runIfDebug {
                LogConfig.logger.verbose(
                    "TrackUpload",
                    "sendRequest url=[$this]"
                )
            }
        }
    }
}
