/*
 * The flag is a Ref.BooleanRef shared with whoever receives the matting callback, and it is read
 * once after the delay, so only a false value at that moment leads to the exit.
 */
package com.oplus.note.ai_extract.cutout

import android.widget.Toast

import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Shows an error and closes the screen when the matting callback has not arrived within 30 seconds.
internal suspend fun dealBitmapHandwriting1211(
    activity: CutoutActivity,
    isCallbackReceived: Ref.BooleanRef
) {
    delay(30000L)
    if (!isCallbackReceived.element) {
        NoteLoggers.untitledLogger.log(
            3,
            "CutoutActivity",
            "Handwriting matting timeout after 30000ms"
        )
        // The toast and exit touch the UI, so they switch to the main thread.
        withContext(Dispatchers.Main) {
            // The 30-second wait can outlast the screen, so nothing is shown once the activity is
            // finishing or destroyed.
            if (!activity.isFinishing && !activity.isDestroyed) {
                Toast.makeText(activity, activity.resources.getString(R.string.ai_server_error), Toast.LENGTH_SHORT).show()
                activity.exitCutout()
            }
        }
    }
}
