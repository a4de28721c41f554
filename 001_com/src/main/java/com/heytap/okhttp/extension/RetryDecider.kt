/*
 * Decides whether a failed connection attempt gets another try and keeps the count on the
 * request's RequestAttachInfo flags. Only exceptions whose message contains "connect"
 * (case-sensitive) or an UnknownHostException qualify. The limit is the larger of the reporter's
 * per-host retry count and the RetryLogic config count. If fewer retries have been made than that
 * limit, the count is raised, the flag is set, l() is called on the connection, and true is
 * returned.
 */
package com.heytap.okhttp.extension

import com.heytap.common.bean.RequestAttachInfo
import com.heytap.common.iinterface.NetworkStatsReporter
import com.heytap.common.util.TrackEventUtils
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.retry.RetryLogic
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.http.RealInterceptorChain
import java.io.IOException
import java.net.UnknownHostException

/**
 * 连接失败时判断是否需要重试，需要重试时在请求上记录重试次数
 */
object RetryDecider {

       @JvmStatic
    fun shouldRetry(center: HeyCenter?, connection: RealConnection?, chain: RealInterceptorChain, exception: IOException): Boolean {
        val msg = exception.message
        if (
            (msg != null && msg.contains("connect", ignoreCase = false))
            || exception is UnknownHostException
        ) {
            val realConnection = connection
            val logger = center?.logger
            val realChain = chain
            val request = realChain.request()
            val retryInfoStub = request.let {
                it.tag(RequestAttachInfo::class.java)?.flags
            }
            // Retries already made for this request, read from the tag's flags.
            val beforeRetryTimes = TrackEventUtils.unboxOrZero(retryInfoStub?.value)
            val iStatsReporterStub = center?.let {
                it.getComponent(NetworkStatsReporter::class.java)
            }
            val statsRetryTimes = iStatsReporterStub?.let {
                it.getRetryTimes(request.url.host)
            }
            val retryLogicStub = center?.let {
                it.getComponent(RetryLogic::class.java)
            }
            val retryTimes = retryLogicStub?.let {
                config -> val host = request.url.host
                // Only the first config entry whose host equals the request host is used. With no
                // match, this source allows 0 retries.
                val gslbConfig = config.retryConfig?.firstOrNull {
                    it.host == host
                } ?: return@let 0
                try {
                    // 配置的重试次数限制在 0..2 之间
                    gslbConfig.retryTimes.toInt().let {
                        // Clamps the value, so 5 becomes 2 and -1 becomes 0.
                        if (it < 0) 0 else if (it > 2) 2 else it
                    }
                } catch (e: java.lang.Exception) {
                    // If converting retryTimes throws, one retry is allowed.
                    1
                }
            }

            // For example, stats 1 and config 2 give 2. Stats 3 alone gives 3. With neither, the
            // limit is 0 and no retry happens.
            val maxRetryTimes = if (statsRetryTimes != null && retryTimes != null) {
                maxOf(statsRetryTimes, retryTimes)
            } else {
                statsRetryTimes ?: retryTimes ?: 0
            }
            // For example, with 2 retries made and a limit of 2, the answer is false.
            if (beforeRetryTimes >= maxRetryTimes) {
                return false
            }
            val currentRetryTime: Int = beforeRetryTimes + 1
            // The new count is stored on the request so the next call compares against it.
            request.tag(RequestAttachInfo::class.java)?.flags?.value = currentRetryTime
            logger?.debug("RetryStub Custom", "enterRetry start ,number $currentRetryTime of retry times , url is " + request.url)
            request.tag(RequestAttachInfo::class.java)?.flags?.flag = true
            realConnection?.l()
            return true
        }
        // Any other IOException is never retried.
        return false
    }


}
