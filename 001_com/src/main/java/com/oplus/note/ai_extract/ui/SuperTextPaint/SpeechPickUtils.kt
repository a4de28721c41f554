package com.oplus.note.ai_extract.ui.SuperTextPaint

import android.app.Activity
import android.util.Log
import com.oplus.note.logger.NoteLoggers

/**
 * Hands a reference over to a chat screen.
 */
object SpeechPickUtils {
    private const val TAG = "SpeechPickUtils"

    /** The app holds no chat screen to open, so the reference is logged (its length only) and nothing opens. */
    @JvmStatic
    fun jumpToChatWithReference(activity: Activity, referenceCode: String, from: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "jumpToChatWithReference from=$from, reference length=${referenceCode.length}, no chat in ${activity.localClassName}")
    }
}
