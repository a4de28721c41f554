/*
 * Reports the outcome of each request to a NetworkStatsReporter component taken from HeyCenter,
 * but only while a FeatureSwitch component is present and enabled. intercept proceeds down the
 * chain and passes any response to reportResponse. On connect or timeout failures, whether thrown
 * directly or wrapped in a RouteException, it calls reportFailure and then rethrows. reportFailure
 * sends the host, port, tagged target IP, decision flag and message.
 */
package com.heytap.okhttp.extension

import com.heytap.common.bean.RequestAttachInfo
import com.heytap.common.iinterface.FeatureSwitch
import com.heytap.common.iinterface.NetworkStatsReporter
import com.heytap.nearx.taphttp.core.HeyCenter
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RouteException
import okhttp3.internal.http.RealInterceptorChain
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * 请求结果上报拦截器，上报拨测记录
 */
class FailureReportInterceptor(
    val center: HeyCenter?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // This cast throws ClassCastException for any chain that is not a RealInterceptorChain.
        chain as RealInterceptorChain
        val request: Request = chain.request()
        try {
            val response = chain.proceed(request)
            // Every response is reported, successful ones included, and is then returned
            // unchanged.
            reportResponse(request, response)
            return response
        } catch (e: ConnectException) {
            reportFailure(request, e.toString(), besureToDecide = false)
            // Rethrowing keeps the failure visible to callers, so reporting never swallows it.
            throw e
        } catch (e: SocketTimeoutException) {
            center?.logger?.warn("SpecialConnectionStub", "will mark failed when SocketTimeoutException", null)
            reportFailure(request, e.toString(), besureToDecide = false)
            throw e
        } catch (e: RouteException) {
            // java.net.ConnectException or java.net.SocketTimeoutException
            val cause = e.cause
            // A RouteException with any other cause, or none, is rethrown without a report.
            if (cause != null && (cause is ConnectException || cause is SocketTimeoutException)) {
                reportFailure(request, e.toString(), besureToDecide = false)
            }
            throw e
        }
    }

    /**
     * Codes 399 and 501 to 504 are sent with besureToDecide false, and any other code, for example
     * 200 or 404, with true. The code text, such as "503", is sent as the message.
     */
    fun reportResponse(request: Request, response: Response) {
        val code = response.code
        when (code) {
            399 -> reportFailure(request, "$code", besureToDecide = false)
            501, 502, 503, 504 ->
                reportFailure(request, "$code", besureToDecide = false)
            else -> reportFailure(request, "$code", besureToDecide = true)
        }
    }

    /**
     * Nothing is sent when center is null, either component is missing, or the switch is off. The
     * target IP comes from the request's RequestAttachInfo tag and falls back to an empty string.
     */
    fun reportFailure(request: Request,
                      errorMsg: String, besureToDecide: Boolean) {
        val iFeatureSwitchStub = center?.let {
            it.getComponent(FeatureSwitch::class.java)
        }
        val requestAttachInfo = request.tag(RequestAttachInfo::class.java)
       val iStatsReporterStub = center?.let {
            it.getComponent(NetworkStatsReporter::class.java)
        }
        if (iFeatureSwitchStub != null
            && iFeatureSwitchStub.isEnabled()) {
            if (iStatsReporterStub != null) {
                iStatsReporterStub.onIpResult(
                    request.url.host,
                    request.url.port,
                    requestAttachInfo?.targetIp ?: "",
                    besureToDecide,
                    errorMsg
                )
            }

        }
    }
}
