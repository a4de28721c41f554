/*
 * Sends the recording details event to OplusTrack with the click type and error type as decimal
 * strings, doing nothing when the context is null.
 */
package com.oplus.note.statistic

import android.content.Context
import com.oplus.statistics.OplusTrack
import kotlin.jvm.JvmStatic

object RecordingStatistic {

    @JvmStatic
    fun reportRecordingDetails(clickType: Int, context: Context?, errorType: Int) {
        context ?: return
        // Both ints are sent as their toString text, so -1 becomes "-1".
        val map: HashMap<String, String> = hashMapOf(
            EVENT_KEY_CLICK_TYPE to clickType.toString(),
            EVENT_KEY_ERROR_TYPE to errorType.toString()
        )
        OplusTrack.onCommon(context, EVENT_ID, EVENT_RECORDING_DETAILS, map)
    }

    private const val EVENT_ID = "2001002"
    private const val EVENT_RECORDING_DETAILS = "note_recording_details"
    private const val EVENT_KEY_CLICK_TYPE = "click_type"
    private const val EVENT_KEY_ERROR_TYPE = "error_type"
}
