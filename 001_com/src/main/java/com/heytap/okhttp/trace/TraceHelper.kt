/*
 * Copies a call's timing values into a trace segment as attachments and sets the segment's method
 * name from the request URL, at a detail level read from the request's attach info. Requests at
 * the default level are left untouched. When the URL host is a dotted IPv4 address and a Host
 * header is present, the header value replaces that address in the recorded name or uri.
 * stripQuery cuts a URL at its first question mark.
 */
package com.heytap.okhttp.trace

import com.heytap.common.bean.RequestAttachInfo
import com.heytap.okhttp.extension.util.timings
import com.heytap.trace.TraceLevel
import com.heytap.trace.TraceSegment
import java.util.Locale
import okhttp3.Call
import kotlin.text.Regex

object TraceHelper {
    /**
     * Fill the traceSegment with the timings of the call and a method name chosen by the
     * trace level of the request.
     *
     * @param traceSegment TraceSegment
     * @param call okhttp3.Call
     */
    @JvmStatic
    fun fillTraceSegment(traceSegment: TraceSegment, call: Call) {
        val timing = call.timings
        val originRequest = call.request()
        val attributes = originRequest.tag(RequestAttachInfo::class.java)
        // A request without attach info counts as DEFAULT, so it gets no attachments at all.
        val traceLevel = attributes?.traceLevel ?: TraceLevel.DEFAULT
        if (traceLevel == TraceLevel.DEFAULT) {
            return
        }
        //dns time
        traceSegment.addAttachment("dnsEndTime", timing?.dnsTime.toString())
        traceSegment.addAttachment("dnsStartTime", timing?.startTime.toString())
        //request time
        traceSegment.addAttachment("networkRequestStartTime", (timing?.run {
            // A connectTime of 0 falls back to receiveTime, and missing timings give 0.
            if (connectTime == 0L) receiveTime else connectTime
        } ?: 0L).toString()
        )
        //ssl time
        traceSegment.addAttachment("sslStartTime", timing?.sendTime.toString())
        traceSegment.addAttachment("sslEndTime", timing?.waitTime.toString())
        val header = call.request().headers["Host"]
        val url = call.request().url
        val host = url.host
        // This is true only when the host is dotted IPv4 and a non-empty Host header exists. That
        // is what keeps the header!! calls below from failing.
        val isIpUrl = Regex(IPV4_PATTERN).matches(host) && !header.isNullOrEmpty()
        val totalUrl = url.toString()
        when (traceLevel) {
            TraceLevel.HOST -> {
                val scheme = url.scheme
                val port = url.port
                val schemeDefaultPort = when (scheme) {
                    "http" -> 80
                    "https" -> 443
                    else -> -1
                }
                val uri = totalUrl.indexOf('/', scheme.length + 3)
                var methodName = String.format(
                    Locale.US,
                    "%s://%s%s",
                    scheme,
                    host,
                    if (port == -1 || port == schemeDefaultPort) "" else ":$port"
                )
                traceSegment.methodName = methodName
                // The path and query, or empty when no slash follows the host, is joined to the
                // host to form the uri attachment.
                methodName = if (uri > 0) totalUrl.substring(uri) else ""
                traceSegment.addAttachment(
                    "uri",
                    host + if (isIpUrl) methodName.replace(
                        host.toRegex(),
                        header ?: ""
                    ) else methodName
                )
            }
            TraceLevel.URI -> {
                // URI level drops the query string; FULL below keeps the whole URL.
                traceSegment.methodName = if (isIpUrl) stripQuery(totalUrl).replace(
                    host.toRegex(), header!!)
                    else stripQuery(totalUrl)
            }
            TraceLevel.FULL -> {
                traceSegment.methodName = if (isIpUrl) totalUrl.replace(
                    host.toRegex(), header!!
                ) else totalUrl
            }
            else -> Unit
        }
    }

    @JvmStatic
    fun stripQuery(url: String): String {
        val i = url.indexOf("?")
        return if (i >= 0) url.substring(0, i) else url
    }

    /**
     * Pattern to check ipv4.
     */
    const val IPV4_PATTERN = "^((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}$"
}
