/*
 * Filters exceptions for the tracking library: one passes only when its stack-trace text contains
 * com.oplus.nearx.track.
 */
package com.oplus.rensalia.core.protocol.common

import com.oplus.nearx.track.ExceptionFilter
import com.oplus.nearx.track.internal.utils.LogConfig

class TrackExceptionFilter: ExceptionFilter {

    override fun getKvProperties() {
        //Default do nothing
    }

    override fun getModuleVersion(): String {
        return "3.4.30.0"
    }

    override fun filter(t: Thread, e: Throwable): Boolean {
        // Plain substring test over the whole rendered trace.
        return LogConfig.getStackTraceString(e).contains("com.oplus.nearx.track")
    }

}
