/*
 * Exposes the summary note API to outside recording apps as a bound service. A bind hands out the
 * lazily created API only when the intent's api-type extra matches the summary value. The same
 * instance is returned for every later bind, and the unbind path releases it.
 */
package com.nearme.note.thirdlog.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.nearme.note.MyApplication
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.nearme.note.util.postMeetingIntentionIfNeed

/**
 * 三方录音调用笔记的服务端
 */
class NoteService : Service() {
    private val summaryNoteApi: SummaryNoteApiImpl by lazy { createSummaryNoteApi() }

    companion object {
        /** The lazy body of the service's summary note API. */
        @JvmStatic
        fun createSummaryNoteApi(): SummaryNoteApiImpl = SummaryNoteApiImpl()

        private const val TAG = "NoteService"
        const val ACTION_NOTE_SERVICE = "com.oplus.note.action.NOTE_SERVICE"
        const val EXTRA_API_TYPE = "extra_api_type"
        const val API_SUMMARY_NOTE = "summary_note_api"
    }

    override fun onBind(intent: Intent?): IBinder? {
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010101", "onBind $intent")
        // A null intent or a missing or different extra yields null, so that caller gets no
        // binder.
        return if (intent?.let { IntentParamsUtil.getStringExtra(it, EXTRA_API_TYPE) } == API_SUMMARY_NOTE) {
            summaryNoteApi
        } else {
            null
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010801", "onUnbind $intent")
        // Reading the lazy property here creates the API even if no bind ever returned it.
        summaryNoteApi.unBindService()
        postMeetingIntentionIfNeed(MyApplication.appContext)
        // The default result is false, so onRebind is not requested for later binds.
        return super.onUnbind(intent)
    }
}
