/*
 * Defines the events an AIGC request reports to its listeners: start, results, errors, stop and
 * summary start or stop.
 */
package com.oplus.note.aigc

import com.oplus.note.aigc.model.AigcResult

interface AigcRequestCallback {
    fun onStart()

    fun onResult(aigcResult: AigcResult)

    fun onError(errorCode: Int, message: String, aigcResult: AigcResult)

    fun onStopResult(aigcResult: AigcResult)

    fun onAiSummaryStartStop(isStart: Boolean)
}
