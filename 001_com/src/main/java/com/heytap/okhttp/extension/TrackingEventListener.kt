/*
 * Relays every network-call callback it overrides to an optional delegate listener and a
 * CallTrackHelper, and relays most of them to an IEventListener dispatcher, then turns timestamps
 * into statistics for the call. Start callbacks write uptime timestamps into the call's
 * netTrackFlag object, and the matching end callbacks subtract them. c builds an EventTime and
 * attaches it to the call, and later callbacks fetch it with getCallEvent to fill in IP, protocol,
 * DNS type, stage times and response code. Durations for the current attempt live in this
 * listener's fields, and callTrack appends them to the response's time lists. a and b send the
 * final reports for a call, and s sends a QUIC report and closes the tracking for any non-redirect
 * response.
 */
package com.heytap.okhttp.extension

import android.os.SystemClock
import com.heytap.common.Event
import com.heytap.common.EventDispatcher
import com.heytap.common.bean.DnsType
import com.heytap.common.bean.RequestAttachInfo
import com.heytap.common.iinterface.IEventListener
import com.heytap.common.util.TimeUtil
import com.heytap.common.util.safeGet
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.bean.AppRequest
import com.heytap.nearx.taphttp.statitics.bean.AppResponse
import com.heytap.nearx.taphttp.statitics.bean.EventTime
import com.heytap.nearx.taphttp.statitics.bean.NetworkTypeInfo
import com.heytap.nearx.taphttp.statitics.bean.StageFlags
import com.heytap.nearx.taphttp.statitics.bean.TimingStat
import com.heytap.okhttp.extension.track.CallTrackHelper
import com.heytap.okhttp.extension.util.getCallEvent
import com.heytap.okhttp.extension.util.netTrackFlag
import com.heytap.okhttp.extension.util.putNetworkType
import com.heytap.okhttp.extension.util.quicTrackFlag
import okhttp3.Protocol
import okhttp3.internal.connection.RealConnection
import okhttp3.u
import okhttp3.z
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Event listener which forwards calls to a delegate okhttp listener
 * and the net track [IEventListener], and records call tracking and statistics.
 */
class TrackingEventListener(
    val delegate: okhttp3.n?,
    eventListener: EventDispatcher?,
    val httpStatHelper: HttpStatHelper?
) : okhttp3.n() {
    /**
     * Durations in uptime milliseconds for the attempt in progress. The callbacks set them,
     * callTrack appends them as one entry per list, and l sets all five back to zero before
     * another attempt is tracked.
     */
    var dnsDuration = 0L
    var connectDuration = 0L
    var secureConnectDuration = 0L
    /**
     * Set in t to the span from request-header start to response-header start, and recomputed the
     * same way in b.
     */
    var headersDuration = 0L
    /**
     * Despite the name, s sets this to responseHeadersStopTime minus headersStartTime, and b sets
     * it to 0.
     */
    var bodyDuration = 0L

    /**
     * The constructor's EventDispatcher seen through IEventListener; when it is null, no Event is
     * dispatched.
     */
    val eventListener: IEventListener? = eventListener
    /**
     * Collects DNS, connection and TLS durations for one address. e and h append its toString to
     * appResponse.ipDuration and then zero the three fields, so each entry covers one connection
     * attempt.
     */
    val timingStat = TimingStat()
    /**
     * Exists only when an HttpStatHelper was given, so every callTrackHelper call is skipped
     * without one.
     */
    val callTrackHelper: CallTrackHelper? =
        httpStatHelper?.let { CallTrackHelper(it) }

    /**
     * Runs when the call ends, after the superclass and delegate. It reports the attached
     * EventTime: QUIC calls get stageFlags.bodyTime and reportQuic(true), and other calls get
     * appResponse.bodyTime, success = true and event 10010. The body time comes from r and q; for
     * example, 1500 - 1200 gives 300. Nothing is reported when the EventTime or the netTrackFlag
     * is missing.
     */
    override fun a(call: okhttp3.e) {
        // Every override calls super first and then the delegate, so the statistics below never
        // run before the forwarded callback.
        super.a(call)
        delegate?.a(call)
        eventListener?.call(Event.CALL_END, CallWrapper(call))
        callTrackHelper?.callEnd(call)

        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            SystemClock.uptimeMillis()
        }

        //不管请求成功与失败，都上报一次埋点事件
        val event = call.getCallEvent()
        event?.apply {
            // The protocol compared here is the one set in h from the connection, "HTTP" after a
            // failed connect in e, or "" after a reset in l.
            if (appRequest.protocol.equals("QUIC", ignoreCase = true)) {
                val trackFlag = call.netTrackFlag()
                if (trackFlag != null) {
                    stageFlags.bodyTime = trackFlag.bodyStopTime - trackFlag.bodyStartTime
                    httpStatHelper?.reportQuic(this, true)
                }
            } else {
                val trackFlag = call.netTrackFlag()
                //记录这次请求结束相关事件时间点
                if (trackFlag != null) {
                    appResponse.bodyTime = trackFlag.bodyStopTime - trackFlag.bodyStartTime
                    if (httpStatHelper != null) {
                        appResponse.success = true
                        // Connectivity is sampled when the report is built, not when the request
                        // started.
                        appRequest.isConnected = httpStatHelper.networkManager.isConnected()
                        // LinkedHashMap keeps insertion order, so request fields come first, then
                        // response fields, then body_time.
                        val map = LinkedHashMap<String, String>()
                        putAppRequest(map)
                        putAppResponse(map)
                        map["body_time"] = appResponse.bodyTime.toString()
                        httpStatHelper.report("10010", map)
                    }
                }
            }
        }
    }

    /**
     * Failure path. It records the exception on the EventTime, appends one last callTrack entry
     * when timestamps exist, reports the call as failed, and then sends either reportQuic(false)
     * or event 10010 with success = false.
     */
    override fun b(call: okhttp3.e, ioe: IOException) {
        super.b(call, ioe)
        delegate?.b(call, ioe)
        eventListener?.call(Event.CALL_FAILED, CallWrapper(call), ioe)
        callTrackHelper?.callFailed(call, ioe)

        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            SystemClock.uptimeMillis()
        }
        //不管请求成功与失败，都上报一次埋点事件
        val event = call.getCallEvent()
        event?.run {
            httpStatHelper?.recordException(this, ioe)
            val trackFlag = call.netTrackFlag()
            if (trackFlag != null) {
                // The header span is recomputed here because t may not have run. bodyDuration is
                // zeroed so the failed attempt adds no body time.
                headersDuration = trackFlag.headersStopTime - trackFlag.headersStartTime
                bodyDuration = 0
                callTrack(this)
            }
            httpStatHelper?.reportCall(this, false)
            if (appRequest.protocol.equals("QUIC", ignoreCase = true)) {
                httpStatHelper?.reportQuic(this, false)
            } else if (httpStatHelper != null) {
                appResponse.success = false
                appRequest.isConnected = httpStatHelper.networkManager.isConnected()
                val map = LinkedHashMap<String, String>()
                putAppRequest(map)
                putAppResponse(map)
                // This path does not recompute bodyTime, so body_time carries whatever
                // appResponse.bodyTime already holds.
                map["body_time"] = appResponse.bodyTime.toString()
                httpStatHelper.report("10010", map)
            }
        }
    }

    /**
     * Call start. An EventTime is built only when an HttpStatHelper exists and its statConfig is
     * enabled; otherwise event stays null and the later callbacks have nothing to fill.
     */
    override fun c(call: okhttp3.e) {
        super.c(call)
        delegate?.c(call)
        eventListener?.call(Event.CALL_START, CallWrapper(call))
        callTrackHelper?.callStart(call)

        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            SystemClock.uptimeMillis()
        }

        val requestUrl = call.b().e()
        val event = httpStatHelper?.let {
            val url = requestUrl.d
            val subUrl = requestUrl.b()
            val networkType = call.b().j
            if (it.statConfig.isEnabled()) {
                val appRequest = AppRequest(
                    it.apkInfo.value.packageName(),
                    it.networkManager.networkType(),
                    TimeUtil.currentTime(),
                    NetworkTypeInfo(networkType.name)
                )
                // A null sub-URL is stored as an empty string in both the response and the stage
                // flags.
                val appResponse = AppResponse(url, subUrl ?: "")
                val stageFlags = StageFlags(url, subUrl ?: "")

                // The response and the stage flags share one start timestamp. s later measures
                // total_time from stageFlags.startTime, which l may move forward.
                EventTime(appRequest, appResponse, stageFlags).apply {
                    val startTime = SystemClock.uptimeMillis()
                    appResponse.startTime = startTime
                    stageFlags.startTime = startTime
                }
            } else {
                null
            }
        }
        // 把埋点对象挂到这次请求上
        if (event != null && call is okhttp3.internal.connection.e) {
            call.g_3 = event
        }
    }

    /**
     * Connect end. It stamps connectStopTime, derives connect and TLS durations, and records them
     * on the EventTime.
     */
    override fun d(
        call: okhttp3.internal.connection.e,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.d(call, inetSocketAddress, proxy, protocol)
        delegate?.d(call, inetSocketAddress, proxy, protocol)
        // A null protocol is replaced with Any() so the dispatcher always receives a non-null
        // argument in that position.
        eventListener?.call(
            Event.CONNECTION_END,
            CallWrapper(call),
            inetSocketAddress,
            proxy,
            protocol ?: Any(),
            call.b_3.e().i_3
        )
        callTrackHelper?.connectEnd(call, inetSocketAddress, protocol)
        //回调记录这次网络连接结束的时间戳
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            timeFlag.connectStopTime = SystemClock.uptimeMillis()
            // A positive secureConnectStartTime means u ran, so TLS ends at the same instant as
            // the connect. For example, with connect start 100, TLS start 140 and end 220, connect
            // is 120 and TLS is 80.
            if (timeFlag.secureConnectStartTime > 0) {
                timeFlag.secureConnectStopTime = timeFlag.connectStopTime
            }
        }

        //记录这次网络连接结束的相关信息
        val event = call.getCallEvent()
        event?.run {
            val trackFlag = call.netTrackFlag()
            if (trackFlag != null) {
                val duration = trackFlag.connectStopTime - trackFlag.connectStartTime
                // timingStat.connectionDuration is assigned only when an earlier connect already
                // left connectDuration positive. The first connect of an attempt goes only to
                // connectDuration and stageFlags.connectTime.
                if (connectDuration > 0L) timingStat.connectionDuration = duration
                connectDuration = duration
                stageFlags.connectTime = duration
                if (trackFlag.secureConnectStartTime > 0) {
                    val tlsDuration = trackFlag.secureConnectStopTime - trackFlag.secureConnectStartTime
                    timingStat.secureConnectionDuration = tlsDuration
                    secureConnectDuration = tlsDuration
                }
            }
        }
    }

    /**
     * Connect failure. It fills any stop times the failure left unset, records the target IP and
     * RTT, snapshots timingStat, and adds the failed address to the IP list.
     */
    override fun e(
        call: okhttp3.internal.connection.e,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        ioe: IOException
    ) {
        super.e(call, inetSocketAddress, proxy, ioe)
        delegate?.e(call, inetSocketAddress, proxy, ioe)
        eventListener?.call(Event.CONNECTION_FAILED, CallWrapper(call), inetSocketAddress, proxy, ioe)
        callTrackHelper?.connectFailed(call, inetSocketAddress, ioe)
        //回调记录这次网络连接结束的时间戳,即使是连接失败但是还是要记录时间，需要补齐
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            val now = SystemClock.uptimeMillis()
            // Stop times are filled only while they are still 0, so a value already stamped by d
            // is kept and the failed attempt still yields a duration.
            if (timeFlag.connectStopTime == 0L) {
                timeFlag.connectStopTime = now
            }
            if (timeFlag.secureConnectStartTime > 0 && timeFlag.secureConnectStopTime == 0L) {
                timeFlag.secureConnectStopTime = now
            }
        }

        //记录这次网络连接失败的相关消息
        val event = call.getCallEvent()
        event?.run {
            // The IP comes from the QUIC track attributes; it becomes "" when the flag or key is
            // absent or the value is not a String.
            appRequest.ip = (call.quicTrackFlag()?.attributes?.get("TARGET_IP") as? String) ?: ""

            // This check must stay before the protocol is overwritten with "HTTP" below, or the
            // QUIC RTT would never be read.
            if (appRequest.protocol.equals("QUIC", ignoreCase = true)) {
                val rtt = call.quicTrackFlag()?.attributes?.get("QUIC_RTT") as? Long
                // g reset QUIC_RTT to 0L, so rtt stays 0 unless something updated the attribute in
                // between.
                stageFlags.rtt = rtt ?: 0L
            }

            appRequest.protocol = "HTTP"
            // Snapshot then reset, as in h, so the next address starts its DNS, connect and TLS
            // durations from zero.
            appResponse.ipDuration.add(timingStat.toString())
            timingStat.dnsHappenDuration = 0L
            timingStat.connectionDuration = 0L
            timingStat.secureConnectionDuration = 0L

            httpStatHelper?.let {
                val address = inetSocketAddress.address
                val ipAddress = address?.hostAddress ?: ""

                // Defaults to 0, which maps to TYPE_LOCAL. An exception while reading the route's
                // value is swallowed and leaves that default.
                var dnsType = 0
                try {
                    val routeDnsType = call.m?.b_3?.d
                    if (routeDnsType != null) {
                        dnsType = routeDnsType
                    }
                } catch (e: Exception) {
                    // 取不到连接的dns类型时按本地解析处理
                }
                // Maps 0 to 3 onto the four DnsType values and anything else to TYPE_LOCAL; for
                // example, 2 is stored as "<ip>:" followed by TYPE_HTTP_ALLNET's text.
                val dnsTypeResult = when (dnsType.safeGet()) {
                    0 -> DnsType.TYPE_LOCAL
                    1 -> DnsType.TYPE_HTTP
                    2 -> DnsType.TYPE_HTTP_ALLNET
                    3 -> DnsType.TYPE_DIRECT_IP
                    else -> DnsType.TYPE_LOCAL
                }
                appResponse.ipList.add("$ipAddress:${dnsTypeResult.text()}")
                // ipCount grows by one with each ipList entry, here and in h, so the two stay
                // equal in size.
                appResponse.ipCount += 1
            }

        }
    }

    /**
     * Only forwards to the delegate and callTrackHelper; no Event is dispatched and no timestamp
     * is taken.
     */
    override fun f(call: okhttp3.internal.connection.e, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.f(call, inetSocketAddress, proxy)
        delegate?.f(call, inetSocketAddress, proxy)
        callTrackHelper?.connectSocketEnd(call, inetSocketAddress)
    }

    /**
     * Connect start. It stamps connectStartTime for d and e to subtract from.
     */
    override fun g(call: okhttp3.internal.connection.e, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.g(call, inetSocketAddress, proxy)
        delegate?.g(call, inetSocketAddress, proxy)
        eventListener?.call(Event.CONNECTION_START, CallWrapper(call), inetSocketAddress, proxy)
        callTrackHelper?.connectStart(call, inetSocketAddress)
        //回调记录这次网络连接开始的时间戳
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            timeFlag.connectStartTime = SystemClock.uptimeMillis()
        }

        val quicTrackFlag = call.quicTrackFlag()
        if (quicTrackFlag != null) {
            // The RTT attribute is reset to 0L at each connect start, so e reads only a value set
            // for this connection.
            quicTrackFlag.attributes["QUIC_RTT"] = 0L
        }
    }

    /**
     * Connection acquired. It records the route's IP, protocol, DNS type and network type on the
     * EventTime, and the IP on the request's RequestAttachInfo tag.
     */
    override fun h(call: okhttp3.internal.connection.e, connection: RealConnection) {
        super.h(call, connection)
        delegate?.h(call, connection)

        val route = connection.b_3
        call.putNetworkType(route.a.i)
        eventListener?.call(Event.CONNECTION_ACQUIRED, CallWrapper(call), route.c ?: "")

        var queryIp = ""
        val request = call.b_3
        callTrackHelper?.connectionAcquired(call, connection)

        // The host IP is "" when the route's socket address has no resolved InetAddress.
        val host = route.c.address?.hostAddress ?: ""

        val event = call.getCallEvent()
        event?.run {
            appRequest.ip = host
            // The protocol name stored here is what a, b, e and s compare with "QUIC".
            appRequest.protocol = connection.f!!.name
            appResponse.ipDuration.add(timingStat.toString())
            timingStat.dnsHappenDuration = 0L
            timingStat.connectionDuration = 0L
            timingStat.secureConnectionDuration = 0L

            httpStatHelper?.let {
                val routeIp = route.c.address?.hostAddress
                if (routeIp != null) {
                    queryIp = routeIp
                }
                // Same 0 to 3 mapping as in e, with unknown values falling back to TYPE_LOCAL.
                val dnsTypeResult = when (route.d.safeGet()) {
                    0 -> DnsType.TYPE_LOCAL
                    1 -> DnsType.TYPE_HTTP
                    2 -> DnsType.TYPE_HTTP_ALLNET
                    3 -> DnsType.TYPE_DIRECT_IP
                    else -> DnsType.TYPE_LOCAL
                }

                val networkType = route.a.i
                appResponse.ipList.add("$queryIp:${dnsTypeResult.text()}")
                appResponse.ipCount += 1
                appRequest.networkTypeInfo.networkTypes.add(networkType.name)
            }

            // When available, this host name replaces the domain that k stored at DNS start.
            route.c.address?.hostName?.let { hostName ->
                stageFlags.domain = hostName
            }

        }

        // The IP goes on the request tag even when no EventTime is attached.
        request.tag(RequestAttachInfo::class.java)?.ip = host
    }

    /**
     * Only forwards and dispatches CONNECTION_RELEASED; nothing is measured.
     */
    override fun i(call: okhttp3.e, connection: RealConnection) {
        super.i(call, connection)
        delegate?.i(call, connection)
        eventListener?.call(Event.CONNECTION_RELEASED, CallWrapper(call), connection)
        callTrackHelper?.connectionReleased(call, connection)
    }

    /**
     * DNS end. It stamps dnsStopTime and derives the lookup duration from the start time set in k;
     * for example, 310 - 250 gives 60 ms.
     */
    override fun j(call: okhttp3.e, domainName: String, inetAddressList: List<InetAddress>) {
        super.j(call, domainName, inetAddressList)
        delegate?.j(call, domainName, inetAddressList)
        eventListener?.call(Event.DNS_END, CallWrapper(call), domainName, inetAddressList)
        callTrackHelper?.dnsEnd(call, domainName, inetAddressList)
        //回调记录这次dns解析结束的时间戳
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            timeFlag.dnsStopTime = SystemClock.uptimeMillis()
        }

        //记录这次dns解析结束的相关信息
        val event = call.getCallEvent()
        event?.run {
            val trackFlag = call.netTrackFlag()
            if (trackFlag != null) {
                val duration = trackFlag.dnsStopTime - trackFlag.dnsStartTime
                // As in d, timingStat receives the duration only when an earlier lookup in this
                // attempt already left dnsDuration positive.
                if (dnsDuration > 0L) timingStat.dnsHappenDuration = duration
                dnsDuration = duration
                stageFlags.dnsTime = duration
            }
        }
    }

    /**
     * DNS start. It stamps dnsStartTime for j and stores the queried domain in stageFlags.
     */
    override fun k(domainName: String, call: okhttp3.e) {
        super.k(domainName, call)
        delegate?.k(domainName, call)
        eventListener?.call(Event.DNS_START, CallWrapper(call), domainName)
        callTrackHelper?.dnsStart(call, domainName)
        //回调记录这次dns解析开始的时间戳
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            timeFlag.dnsStartTime = SystemClock.uptimeMillis()
        }

        val event = call.getCallEvent()
        event?.run {
            stageFlags.domain = domainName
        }
    }

    /**
     * New stream. Once the request holds more than one record, it appends the previous attempt's
     * durations and clears all per-attempt state.
     */
    override fun l(call: okhttp3.internal.connection.e) {
        super.l(call)
        delegate?.l(call)

        callTrackHelper?.newStream(call)

        //一个请求中有多次请求或者重定向，重置埋点标志位
        val event = call.getCallEvent()
        event?.run {
            if (appRequest.records.size > 1) {
                // Appending before zeroing keeps the previous attempt's values; reversing the
                // order would append zeros.
                callTrack(this)

                dnsDuration = 0
                connectDuration = 0
                secureConnectDuration = 0
                headersDuration = 0
                bodyDuration = 0

                timingStat.dnsHappenDuration = 0L
                timingStat.connectionDuration = 0L
                timingStat.secureConnectionDuration = 0L
                appRequest.protocol = ""
                // Moving startTime forward makes total_time in s cover only the latest attempt.
                stageFlags.startTime = SystemClock.uptimeMillis()
                stageFlags.dnsTime = 0L
                stageFlags.connectTime = 0L
                stageFlags.headerTime = 0L
                stageFlags.extraInfo.clear()
            }
        }

    }

    /**
     * The request-body and request-header-end callbacks forward and dispatch but store no
     * timestamp in netTrackFlag.
     */
    override fun m(call: okhttp3.internal.connection.e, byteCount: Long) {
        super.m(call, byteCount)
        delegate?.m(call, byteCount)
        eventListener?.call(Event.REQUEST_BODY_END, CallWrapper(call), byteCount)
        callTrackHelper?.requestBodyEnd(call, byteCount)
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            SystemClock.uptimeMillis()
        }
    }

    override fun n(call: okhttp3.internal.connection.e) {
        super.n(call)
        delegate?.n(call)
        eventListener?.call(Event.REQUEST_BODY_START, CallWrapper(call))
        callTrackHelper?.requestBodyStart(call)
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            SystemClock.uptimeMillis()
        }
    }

    override fun o(call: okhttp3.internal.connection.e, request: u) {
        super.o(call, request)
        delegate?.o(call, request)
        eventListener?.call(Event.REQUEST_HEADER_END, CallWrapper(call), request)
        callTrackHelper?.requestHeadersEnd(call, request)
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            SystemClock.uptimeMillis()
        }
    }

    /**
     * Request-header start. headersStartTime is the base for headersDuration in t, and for
     * bodyDuration and the QUIC headerTime in s.
     */
    override fun p(call: okhttp3.internal.connection.e) {
        super.p(call)
        delegate?.p(call)
        eventListener?.call(Event.REQUEST_HEADER_START, CallWrapper(call))
        callTrackHelper?.requestHeadersStart(call)
        //回调记录这次请求Headers开始的时间戳
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            timeFlag.headersStartTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * Response-body end. bodyStopTime is what a subtracts bodyStartTime from.
     */
    override fun q(call: okhttp3.internal.connection.e, byteCount: Long) {
        super.q(call, byteCount)
        delegate?.q(call, byteCount)
        eventListener?.call(Event.RESPONSE_BODY_END, CallWrapper(call), byteCount)
        callTrackHelper?.responseBodyEnd(call, byteCount)

        //回调记录这次Url请求结束的时间戳
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            timeFlag.bodyStopTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * Response-body start. It stamps bodyStartTime for a.
     */
    override fun r(call: okhttp3.internal.connection.e) {
        super.r(call)
        delegate?.r(call)
        eventListener?.call(Event.RESPONSE_BODY_START, CallWrapper(call))
        callTrackHelper?.responseBodyStart(call)
        //回调记录这次响应body开始的时间戳
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            timeFlag.bodyStartTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * Response-header end. It records the status code, sends a QUIC stage report (event 10008),
     * and closes tracking unless the code is a redirect.
     */
    override fun s(call: okhttp3.internal.connection.e, response: z) {
        super.s(call, response)
        delegate?.s(call, response)
        eventListener?.call(Event.RESPONSE_HEADER_END, CallWrapper(call), response)
        callTrackHelper?.responseHeadersEnd(call, response)

        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            timeFlag.responseHeadersStopTime = SystemClock.uptimeMillis()
        }

        val request = call.b_3
        // The status code is also copied onto the request's RequestAttachInfo tag, whether or not
        // an EventTime exists.
        val code = response.a().safeGet()
        request.tag(RequestAttachInfo::class.java)?.responseCode = code

        //记录这次响应Headers结束的相关信息
        val event = call.getCallEvent()
        event?.run {
            val responseCode = response.a().safeGet()
            if (httpStatHelper != null) {
                appResponse.extraInfo.append("Code-$responseCode")
                stageFlags.extraInfo.append("Code-$responseCode")
            }
            val trackFlag = call.netTrackFlag()
            if (trackFlag != null) {
                if (appRequest.protocol.equals("QUIC", ignoreCase = true)) {
                    stageFlags.headerTime = trackFlag.responseHeadersStopTime - trackFlag.headersStartTime
                    if (httpStatHelper != null) {
                        stageFlags.endTime = SystemClock.uptimeMillis()
                        stageFlags.success = true
                        appRequest.isConnected = httpStatHelper.networkManager.isConnected()
                        val map = LinkedHashMap<String, String>()
                        putAppRequest(map)
                        putStageFlags(map)
                        map["dns_time"] = stageFlags.dnsTime.toString()
                        map["connect_time"] = stageFlags.connectTime.toString()
                        map["header_time"] = stageFlags.headerTime.toString()
                        // Total time runs from stageFlags.startTime (set in c or reset in l) to
                        // now; for example, 1450 - 1000 reports "450".
                        map["total_time"] = (stageFlags.endTime - stageFlags.startTime).toString()
                        httpStatHelper.report("10008", map)
                    }
                }
                bodyDuration = trackFlag.responseHeadersStopTime - trackFlag.headersStartTime
            }
            // 重定向的响应不在这里结束统计
            if (responseCode < 300 || responseCode > 399) {
                callTrack(this)
                httpStatHelper?.reportCall(this, true)
                finished = true
            }
        }
    }

    /**
     * Response-header start. It stamps headersStopTime, so headersDuration spans from
     * request-header start to the first response header; for example, 620 - 500 gives 120.
     */
    override fun t(call: okhttp3.internal.connection.e) {
        super.t(call)
        delegate?.t(call)
        eventListener?.call(Event.RESPONSE_HEADER_START, CallWrapper(call))
        callTrackHelper?.responseHeadersStart(call)
        //回调记录这次响应Headers开始的时间戳
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            timeFlag.headersStopTime = SystemClock.uptimeMillis()
        }

        val event = call.getCallEvent()
        if (event != null) {
            val trackFlag = call.netTrackFlag()
            if (trackFlag != null) {
                headersDuration = trackFlag.headersStopTime - trackFlag.headersStartTime
            }
        }
    }

    /**
     * TLS start. A positive secureConnectStartTime is how d and e tell that a secure handshake
     * began.
     */
    override fun u(call: okhttp3.internal.connection.e) {
        super.u(call)
        delegate?.u(call)
        eventListener?.call(Event.SECURE_CONNECT_START, CallWrapper(call))
        callTrackHelper?.secureConnectStart(call)
        //回调记录这次安全链接开启的时间戳
        val timeFlag = call.netTrackFlag()
        if (timeFlag != null) {
            timeFlag.secureConnectStartTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * Appends the five current durations as one entry to each time list, so the lists stay
     * index-aligned per attempt. It does not reset the fields; l does that after calling it.
     */
    fun callTrack(event: EventTime) {
        event.appResponse.run {
            dnsTimeList.apply {
                add(dnsDuration)
            }
            connectTimeList.apply {
                add(connectDuration)
            }
            tlsTimeList.apply {
                add(secureConnectDuration)
            }
            headerTimeList.apply {
                add(headersDuration)
            }
            bodyTimeList.apply {
                add(bodyDuration)
            }
        }

    }

}
