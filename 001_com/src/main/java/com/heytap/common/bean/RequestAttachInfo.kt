/*
 * Bundles per-request counters, status flags, fixed connection settings, a mutable retry count and
 * a target IP. equals, hashCode and toString use only targetIp. Two instances with the same IP but
 * different counters are therefore equal and share a hash-map slot.
 */
package com.heytap.common.bean

import com.heytap.trace.TraceLevel

class RequestAttachInfo {
    val attempts: RequestCounter = RequestCounter()
    val failures: ErrorCounter = ErrorCounter()
    val flags: StatusFlags = StatusFlags()
    val keepAlive: Boolean = true
    val traceLevel: TraceLevel = TraceLevel.DEFAULT
    val ipv4Config: BoolConfig = BoolConfig.NONE
    val ipv6Config: BoolConfig = BoolConfig.NONE
    val tlsConfig: BoolConfig = BoolConfig.NONE
    var retryCount = 0
    var targetIp: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RequestAttachInfo) {
            return false
        }
        if (targetIp != other.targetIp) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return targetIp.hashCode()
    }

    override fun toString(): String {
        return "RequestAttachInfo(targetIp=$targetIp)"
    }
}
