/*
 * Serves a binder pool that maps a binder code to a service binder. The "retry" code returns the
 * offline retry API, created once on first query and shared by every later caller. That query also
 * watches the caller's callback binder for death, which is only logged. Any other code yields
 * null.
 */
package com.nearme.note.thirdlog.service

import android.os.IBinder
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.summary.ISummaryBinderPool
import com.oplus.summary.ISummaryBinderPoolCallback

class SummaryBinderPoolApiImpl : ISummaryBinderPool.Stub() {
    private val summaryRetryApi: SummaryOffLineRetryApiImpl by lazy {
        SummaryOffLineRetryApiImpl()
    }

    override fun queryBinder(
        packageName: String?,
        binderCode: String?,
        callback: ISummaryBinderPoolCallback?,
    ): IBinder? {
        val binder: IBinder? = null
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onBind: binderCode = $binderCode")
        when (binderCode) {
            BINDER_CODE -> {
                // Each "retry" query links a new recipient. With a null callback the link is
                // skipped, and a callback whose process has already died makes linkToDeath throw
                // before any binder is returned.
                callback?.asBinder()?.linkToDeath(BinderDeathRecipient(), 0)
                return summaryRetryApi
            }

            else -> {}
        }
        // Always null here, since the only matching code returns earlier.
        return binder
    }

    companion object {
        const val TAG = "SummaryBinderPoolApiImpl"
        const val BINDER_CODE = "retry"

        /** The caller's callback process died (BinderDeathRecipient): only logged. */
        @JvmStatic
        fun onBinderDied() {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onBind: queryBinder-binderDied")
        }
    }
}
