/*
 * Records the duration or timestamp of each request phase as a long, and every field starts at
 * zero.
 */
package com.heytap.common.bean

import java.text.SimpleDateFormat
import java.util.Locale

class RequestTimings {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault())

    var startTime = 0L
    var dnsTime = 0L
    var connectTime = 0L
    var sslTime = 0L
    var sendTime = 0L
    var waitTime = 0L
    var receiveTime = 0L
    var totalTime = 0L
    var firstByteTime = 0L
    var finishTime = 0L
    var retryTime = 0L

    /**
     * A null source leaves this instance unchanged. Otherwise all eleven timing fields are
     * overwritten, while the date format stays this instance's own.
     */
    fun copyFrom(source: RequestTimings?){
        source ?: return
        this.startTime = source.startTime
        this.dnsTime = source.dnsTime
        this.connectTime = source.connectTime
        this.sslTime = source.sslTime
        this.sendTime = source.sendTime
        this.waitTime = source.waitTime
        this.receiveTime = source.receiveTime
        this.totalTime = source.totalTime
        this.firstByteTime = source.firstByteTime
        this.finishTime = source.finishTime
        this.retryTime = source.retryTime
    }
}
