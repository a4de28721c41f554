/*
 * Records usage analytics for an AI ask session in one shared instance and sends each record to
 * AIAskManager.traceEvent as a Bundle tagged by "buriedCategory". Callers fill the mutable event
 * holders, then call the matching push method, which copies their fields into a Bundle and resets
 * them. A ResultResponse is sent only after a DisplayResult push, because pushDisplayResult sets
 * displayResultFinish and pushResultResponse requires it and then clears it. The queryId field
 * stops the same query's DisplayResult from being sent twice.
 */
package com.oplus.dmp.sdk.aiask.util

import android.os.Bundle
import com.oplus.dmp.sdk.aiask.AIAskManager

class TraceEventProcessor {
    companion object {
        private const val TAG = "TraceEventProcessor"
        /**
         * Lazily built on first getInstance call, so every caller shares the same instance and its
         * event state.
         */
        private val sInstance: TraceEventProcessor by lazy { TraceEventProcessor() }
        var startAiAskTime: Long = 0
        /**
         * Copied into each StatusHandleEvent by updateStatusHandleEvent.
         */
        var queryIdForUserInstruction: String = ""
        @JvmStatic
        fun getInstance(): TraceEventProcessor = sInstance
    }

    data class DisplayResultEvent(
        var queryId: String = "",
        var durationTime: String = "",
        var firstWordDuration: Long = 0,
        var resultCode: Int = -1,
        var errorMessage: String = ""
    )

    data class ResultResponseEvent(
        var queryId: String = "",
        var durationTime: String = "",
        var expand: Boolean = false,
        var summaryOperate: Boolean = false,
        var copyOperate: Boolean = false,
        var shareOperate: Boolean = false,
        var selectOperate: Boolean = false,
        var referenceOperate: MutableList<Pair<String, Int>> = mutableListOf(),
        var queryListOperate: String = ""
    )

    data class StateChangedExceptionEvent(
        var currentTime: String = "",
        var errorCode: Int = -1
    )

    /**
     * ResultResponse durationTime is pageEndTime minus resultFullDisplayTime, e.g. 5000 - 2000 is
     * sent as "3000".
     */
    var pageEndTime: Long = 0
    var resultFullDisplayTime: Long = 0
    /**
     * Set by a DisplayResult push and cleared by a ResultResponse push, so each DisplayResult
     * permits at most one ResultResponse.
     */
    private var displayResultFinish: Boolean = false
    /**
     * queryId of the last DisplayResult sent; a later push with the same
     * displayResultEvent.queryId sends nothing.
     */
    var queryId: String = ""
    var displayResultEvent: DisplayResultEvent = DisplayResultEvent()
    var resultResponseEvent: ResultResponseEvent = ResultResponseEvent()
    var statusHandleEvent: StatusHandleEvent = StatusHandleEvent()
    var stateChangedExceptionEvent: StateChangedExceptionEvent = StateChangedExceptionEvent()

    private fun pushStatusHandleEvent() {
        val traceEventDate = Bundle().apply {
            putString("buriedCategory", "StatusHandleEvent")
            putString("queryId", statusHandleEvent.queryId)
            putString("cardType", statusHandleEvent.cardType)
            putString("cardStatus", statusHandleEvent.cardStatus)
            putString("SDKVersion", "10303")
        }
        AIAskManager.getInstance().traceEvent(traceEventDate)
    }

    /**
     * Keeps queryId and sets resultCode to 0, not the -1 default.
     */
    private fun resetDisplayResult(){
        displayResultEvent.durationTime = ""
        displayResultEvent.firstWordDuration = 0
        displayResultEvent.resultCode = 0
        displayResultEvent.errorMessage = ""
    }

    fun pushDisplayResult() {
        // Sends only when the pending query differs from the last one reported.
        if (queryId != displayResultEvent.queryId){
            val traceEventDate = Bundle().apply {
                putString("buriedCategory", "DisplayResult")
                putString("queryId", displayResultEvent.queryId)
                putString("durationTime", displayResultEvent.durationTime)
                putLong("firstWordDuration", displayResultEvent.firstWordDuration)
                putInt("resultCode",displayResultEvent.resultCode)
                putString("errorMessage",displayResultEvent.errorMessage)
                putString("SDKVersion", "10303")
                putString("displayFinishedTimeStamp", System.currentTimeMillis().toString())
            }

            AIAskManager.getInstance().traceEvent(traceEventDate)
            queryId = displayResultEvent.queryId
            displayResultFinish = true
            // Clears the metrics only after sending, so the Bundle holds the values the caller
            // set.
            resetDisplayResult()
        }
    }

    /**
     * Fills in failure fields, then goes through pushDisplayResult, so the same duplicate check
     * applies; if that query was already reported, nothing is sent and the fields stay set.
     */
    fun pushDisplayResultFailEvent(errorCode: Int, errorMsg: String){
        displayResultEvent.resultCode = errorCode
        displayResultEvent.durationTime = ""
        displayResultEvent.firstWordDuration = 0
        displayResultEvent.errorMessage = errorMsg
        pushDisplayResult()
    }

    fun pushResultResponse() {
        // Needs a prior DisplayResult push and a resultCode of 0; resetDisplayResult sets
        // resultCode to 0 after each DisplayResult push.
        if (displayResultFinish && displayResultEvent.resultCode == 0){
            resultResponseEvent.durationTime = (pageEndTime - resultFullDisplayTime).toString()
            val bundle = Bundle().apply {
                putString("buriedCategory", "ResultResponse")
                putString("queryId", resultResponseEvent.queryId)
                putString("durationTime", resultResponseEvent.durationTime)
                putBoolean("expand", resultResponseEvent.expand)
                putBoolean("summaryOperate", resultResponseEvent.summaryOperate)
                putBoolean("copyOperate",resultResponseEvent.copyOperate)
                putBoolean("shareOperate",resultResponseEvent.shareOperate)
                putBoolean("selectOperate",resultResponseEvent.selectOperate)
                // The list is sent as its text form, e.g. a single pair ("a", 1) becomes "[(a,
                // 1)]".
                putString("referenceOperate",resultResponseEvent.referenceOperate.toString())
                putString("queryListOperate",resultResponseEvent.queryListOperate)
                putString("SDKVersion", "10303")
            }
            AIAskManager.getInstance().traceEvent(bundle)
            displayResultFinish = false

            // Clears the operation flags so the next query starts with none recorded.
            resetResultResponse()
        }
    }

    fun pushStateChangedExceptionEvent() {
        val bundle = Bundle().apply {
            putString("buriedCategory", "StateChangedExceptionEvent")
            putString("currentTimeStamp", stateChangedExceptionEvent.currentTime)
            putInt("StateChangedErrorCode", stateChangedExceptionEvent.errorCode)
        }
        AIAskManager.getInstance().traceEvent(bundle)
    }
    /**
     * Sends a fixed message and reads no event holder.
     */
    fun pushStateTimeoutEvent() {
        val bundle = Bundle().apply {
            putString("buriedCategory", "stateTimeout")
            putString("timeoutInfo", "get ai state timeout")
        }
        AIAskManager.getInstance().traceEvent(bundle)
    }

    fun resetResultResponse(){
        resultResponseEvent.queryId = ""
        resultResponseEvent.durationTime = ""
        resultResponseEvent.expand = false
        resultResponseEvent.summaryOperate = false
        resultResponseEvent.copyOperate = false
        resultResponseEvent.shareOperate = false
        resultResponseEvent.selectOperate = false
        // Assigns a new list rather than clearing the old one, so a reference to the old list held
        // elsewhere keeps its items.
        resultResponseEvent.referenceOperate = mutableListOf()
        resultResponseEvent.queryListOperate = ""
    }

    data class StatusHandleEvent(
        var queryId: String = "",
        var cardType: String = "",
        var cardStatus: String = "",
    )

    /**
     * Stores the card values and sends them at once; the queryId comes from the companion, not
     * from the instance's queryId.
     */
    fun updateStatusHandleEvent(cardType: String, cardStatus: String) {
        statusHandleEvent.queryId = queryIdForUserInstruction
        statusHandleEvent.cardType = cardType
        statusHandleEvent.cardStatus = cardStatus
        pushStatusHandleEvent()
    }
}
