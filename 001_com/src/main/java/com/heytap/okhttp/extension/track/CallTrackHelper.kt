/*
 * Collects timing and connection metrics for each call in public mutable fields that callers fill
 * in. report then puts them into a TrackEvent backend and sends them, subject to a rate limit. The
 * backend is chosen once, at construction. A custom stat handler wins; otherwise the track SDK
 * adapter is tried, and if that throws, a failure adapter, a default event or a no-op is used,
 * depending on the init and switch state.
 */
package com.heytap.okhttp.extension.track

import app.base.util.text.TextUtil
import com.heytap.common.iinterface.IApkInfoBridge
import com.heytap.nearx.net.track.CustomTrackAdapter
import com.heytap.nearx.net.track.DefaultTrackEvent
import com.heytap.nearx.net.track.NoOpTrackEvent
import com.heytap.nearx.net.track.TrackApiAdapter
import com.heytap.nearx.net.track.TrackApiAdapterFailure
import com.heytap.nearx.net.track.TrackEvent
import com.heytap.nearx.net.track.TrackStatusHelper
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.okhttp.extension.track.bean.CallStage
import com.heytap.okhttp.extension.track.bean.ReuseInfo
import com.heytap.okhttp.extension.track.bean.StageInfo
import com.heytap.okhttp.extension.track.bean.TrackExtra
import com.oplus.nearx.track.TrackApi

/**
 * 埋点代理类
 * 负责具体事件vertex上报
 *
 */

class CallTrackHelper(private val statHelper: HttpStatHelper) {

    private val logger = statHelper.logger

    private val tracker: TrackEvent = if (statHelper.statHandler != null) {
        CustomTrackAdapter(statHelper.context, statHelper.statHandler!!, logger)
    } else {
        // falls back when the track SDK is not usable
        try {
            // Any Throwable from this call, including a missing class, sends construction into the
            // fallback branches.
            TrackApi.b.a()
            TrackApiAdapter(logger)
        } catch (t: Throwable) {
            if (TrackStatusHelper.isTrackInitialized()) {
                TrackApiAdapterFailure(logger)
            } else {
                if (TrackStatusHelper.isSwitchOn(statHelper.context)) {
                    DefaultTrackEvent(statHelper.context, logger)
                } else {
                    NoOpTrackEvent()
                }
            }
        }
    }

    private val rateHelper = statHelper.rateHelper

    private val manager = statHelper.manager

    private val apkInfo by lazy {
        HeyCenter.getService(IApkInfoBridge::class.java)
    }

    private val tag = "CallTrackHelper"

    /**
     * Reports the collected call metrics when the rate helper allows it.
     */
    fun report() {
        // Returning early skips both the event and saveCount, so skipped reports do not add to the
        // rate count.
        if (!rateHelper.shouldReport()) {
            return
        }

        tracker.run {
            putIfNotNull("dns_time", dnsTime.toString())
            putIfNotNull("connect_time", connectTime.toString())
            // formatList receives the list's bracketed toString form, for example "[12, 30]" for
            // two recorded values.
            putIfNotNull("connect_time_list", TextUtil.formatList(connectTimes.toString()))
            putIfNotNull("tls_time", tlsTime.toString())
            putIfNotNull("tls_time_list", TextUtil.formatList(tlsTimes.toString()))
            putIfNotNull("write_header_time", writeHeaderTime.toString())
            putIfNotNull("write_header_time_list", TextUtil.formatList(writeHeaderTimes.toString()))
            putIfNotNull("write_body_time", writeBodyTime.toString())
            putIfNotNull("write_body_time_list", TextUtil.formatList(writeBodyTimes.toString()))
            putIfNotNull("request_time", requestTime.toString())
            putIfNotNull("request_time_list", TextUtil.formatList(requestTimes.toString()))
            putIfNotNull("read_header_time", readHeaderTime.toString())
            putIfNotNull("read_header_time_list", TextUtil.formatList(readHeaderTimes.toString()))
            putIfNotNull("read_body_time", readBodyTime.toString())
            putIfNotNull("read_body_time_list", TextUtil.formatList(readBodyTimes.toString()))
            putIfNotNull("dest_ip", destIp)
            putIfNotNull("protocol", protocol)
            putIfNotNull("conn_extra", TextUtil.formatList(connExtras.toString()))
            putIfNotNull("is_race", false.toString())
            putIfNotNull("total_failed_ip_count", totalFailedIpCount.toString())
            putIfNotNull("total_conn_count", totalConnCount.toString())
            putIfNotNull("retry_count", retryCount.toString())
            // When reuseInfo is null, this sends the string "null", because toString on a null
            // Boolean? returns it.
            putIfNotNull("is_reuse", reuseInfo?.isReuse.toString())
            putIfNotNull("tls_version", tlsVersion)
            putIfNotNull("tap_glsb_key", manager?.glsbKeyProvider?.invoke())
            // tls_resume is sent only when the connection was not reused, and this includes the
            // case where reuseInfo is null.
            if (reuseInfo?.isReuse != true) {
                putIfNotNull("tls_resume", tlsResume?.toString())
            }
            // saveCount runs before track, so the count is saved even if track then throws.
            rateHelper.saveCount()

            track()
        }
    }

    /**
     * report does not read the start timestamps; it sends only the durations, lists, counts and
     * strings.
     */
    var callStart: Long = 0

    var dnsTime = 0L

    var dnsStart: Long = 0

    var connectTime = 0L

    var connectStart: Long = 0

    var tlsStart: Long = 0

    var tlsTime = 0L

    var connectEnd: Long = 0

    var requestStart: Long = 0

    var writeHeaderStart: Long = 0
    var writeBodyStart: Long = 0
    var readHeaderStart: Long = 0
    var readBodyStart: Long = 0

    var writeHeaderTime = 0L
    var writeBodyTime = 0L
    var readHeaderTime = 0L
    var readBodyTime = 0L

    var requestTime: Long = 0
    var tlsVersion: String? = null

    /**
     * Starts at -1 rather than null, so report sends "-1" unless a caller changes it.
     */
    var tlsResume: Int? = -1

    /**
     * Each list backs the matching *_list key in report, while its scalar counterpart backs the
     * plain key.
     */
    val writeHeaderTimes: MutableList<Long> = ArrayList()
    val writeBodyTimes: MutableList<Long> = ArrayList()
    val readHeaderTimes: MutableList<Long> = ArrayList()
    val readBodyTimes: MutableList<Long> = ArrayList()
    val requestTimes: MutableList<Long> = ArrayList()
    val tlsTimes: MutableList<Long> = ArrayList()
    val connectTimes: MutableList<Long> = ArrayList()
    /**
     * Starts at -1 and is sent as "-1" if never set.
     */
    var retryCount = -1

    /**
     * connExtras is sent as conn_extra, but report does not read connRecords.
     */
    val connExtras = ArrayList<String>()

    val connRecords = ArrayList<String>()

    var reuseInfo: ReuseInfo? = null

    /**
     * report does not send attemptCount, remoteHost, callStage, ipCount, stageInfo or trackExtra.
     */
    var attemptCount = 1

    var remoteHost = ""

    var callStage: String = CallStage.UNKNWON.value()

    var destIp = ""
    var ipCount = 0
    var totalFailedIpCount = 0
    var totalConnCount = 0
    var protocol = ""

    var stageInfo: StageInfo? = null

    var trackExtra: TrackExtra? = null
}
