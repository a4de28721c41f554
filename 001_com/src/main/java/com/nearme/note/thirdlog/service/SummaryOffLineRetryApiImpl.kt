/*
 * Implements the service side of the retry-summary binder interface. Callers can read the
 * interface version and register or unregister IRetrySummaryListener callbacks, which are kept in
 * one shared RemoteCallbackList. Failures while registering or unregistering are caught and
 * logged, so they are not thrown back across the binder call.
 */
package com.nearme.note.thirdlog.service

import android.os.Bundle
import android.os.RemoteCallbackList
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.summary.IRetrySummaryBinder
import com.oplus.summary.IRetrySummaryListener

class SummaryOffLineRetryApiImpl : IRetrySummaryBinder.Stub() {

    companion object {
        const val API_VERSION = 1
        const val TAG = "SummaryOffLineRetryApiImpl"
    }

    /**
     * RemoteCallbackList tracks each callback by its binder and drops it when the hosting process
     * dies, so dead remote listeners need no manual removal.
     */
    private val summaryRetryListener = RemoteCallbackList<IRetrySummaryListener>()

    override fun getApiVersion(): Int {
        return API_VERSION
    }

    override fun registerSummaryListener(listener: IRetrySummaryListener?) {
        runCatching {
            summaryRetryListener.register(listener)
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "registerSummaryListener err${it.message}")
        }
    }

    override fun startRetrySummary(extra: Bundle?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startRetrySummary")
    }

    override fun stopRetrySummary() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stopRetrySummary")
    }

    override fun unRegisterSummaryListener(listener: IRetrySummaryListener?) {
        runCatching {
            summaryRetryListener.unregister(listener)
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unRegisterSummaryListener err${it.message}")
        }
    }
}
