/*
 * Started service that imports shared records handed over as a JSON extra. onStartCommand launches
 * a coroutine on the IO dispatcher and returns at once. handleIncomingData decodes the list and
 * passes it to RichNoteSharedDataHelper.parseShareRecord, whose result is not used here. Parse
 * errors and argument or security exceptions are logged and dropped.
 */
package com.oplus.note.touchshare.share

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oplus.interconnect.share.sdk.data.SharedRecord
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TouchShareService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                NoteLoggers.untitledLogger.debug(LOG_TAG, "onStartCommand 1")
                if (intent != null) {
                    handleIncomingData(intent)
                }
            } catch (e: IllegalArgumentException) {
                NoteLoggers.untitledLogger.error(LOG_TAG, "onStartCommand, IllegalArgumentException: ${e.message}")
            } catch (e: SecurityException) {
                NoteLoggers.untitledLogger.error(LOG_TAG, "onStartCommand, SecurityException: ${e.message}")
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above skips.
        return START_STICKY
    }

    companion object {

        private const val LOG_TAG = "TouchShareService"

        /**
         * 处理收到的分享数据，交给RichNoteSharedDataHelper解析入库
         */
        private fun handleIncomingData(intent: Intent) {
            // The extra must hold a JSON array of SharedRecord objects; a missing or empty value
            // is logged and ignored.
            val json = intent.getStringExtra("EXTRA_SHARED_DATA")

            if (json.isNullOrEmpty()) {
                NoteLoggers.untitledLogger
                    .error(LOG_TAG, "handleIncomingData but json is null or empty")
                return
            }
            try {
                // The TypeToken keeps the element type, so Gson builds SharedRecord objects rather
                // than generic maps.
                val sharedRecord = Gson().fromJson<List<SharedRecord>>(
                    json,
                    object : TypeToken<List<SharedRecord>>() {}.type
                )
                NoteLoggers.untitledLogger
                    .debug(LOG_TAG, "handleIncomingData with sharedRecord: $sharedRecord")

                RichNoteSharedDataHelper.parseShareRecord(sharedRecord)
            } catch (e: JsonSyntaxException) {
                NoteLoggers.untitledLogger
                    .error(LOG_TAG, "handleIncomingData, JsonSyntaxException: ${e.message}")
            }
        }

    }
}
