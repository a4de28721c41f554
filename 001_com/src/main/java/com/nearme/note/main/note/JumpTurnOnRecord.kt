package com.nearme.note.main.note

import android.content.Context
import android.content.Intent
import com.nearme.note.util.RecordAppUtils
import com.oplus.note.logger.NoteLoggers

/** Opens the system sound recorder, where the user turns on keeping recordings in notes. */
object JumpTurnOnRecord {
    private const val TAG = "JumpTurnOnRecord"

    /** Opened from the record switch tip of the note list. */
    const val REASON_ACTIVATE_GUIDE_NOTE = "activate_guide_note"

    fun turnOnRecord(context: Context?, reason: String) {
        context ?: return
        NoteLoggers.untitledLogger.d(TAG, "turnOnRecord reason=$reason")
        RecordAppUtils.checkRecordReady(context, false) {
            val intent = context.packageManager.getLaunchIntentForPackage(RecordAppUtils.getRecordPackageName())
            if (intent != null) {
                runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            }
        }
    }
}
