/*
 * Starts a 30-second watchdog coroutine in the receiver scope, then runs doEnhanceByHandwriting
 * synchronously on the caller. A local flag captured by the watchdog and the activity.job field
 * link the two paths: a return or thrown Throwable sets the flag, cancels the watchdog and clears
 * the field. Timeout and failure both end by showing ai_server_error and finishing the activity
 * from a main-thread coroutine of its lifecycleScope.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Same watchdog flow as checkRensaLiaBase, but calls doEnhanceByHandwriting and records no start
 * time.
 */
internal fun CoroutineScope.checkRensaLiaHandwriting(activity: EnhancePicActivity, bitmapPath: String) {
    var isCallbackReceived = false
    // Timeout watchdog: gives up if the enhance call has not returned within 30 s
    activity.job = launch {
        delay(30000)
        if (!isCallbackReceived) {
            NoteLoggers.untitledLogger.log(
                3,
                "EnhancePicActivity",
                "Image enhance timeout after 30000ms"
            )
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // Only the timeout path checks that the activity is not already finishing or
                // destroyed before showing the toast.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    Toast.makeText(
                        activity,
                        activity.resources.getString(R.string.ai_server_error),
                        Toast.LENGTH_SHORT
                    ).show()
                    activity.finish()
                }
            }
        }
    }
    try {
        activity.doEnhanceByHandwriting(bitmapPath)
        isCallbackReceived = true
        activity.job?.cancel()
        activity.job = null
    } catch (e: Throwable) {
        isCallbackReceived = true
        // Cancel before logging and toasting, so the watchdog cannot also report a timeout for a
        // failure already being handled.
        activity.job?.cancel()
        activity.job = null
        NoteLoggers.untitledLogger.errorWithThrowable(
            "EnhancePicActivity",
            "Image enhance processing failed",
            e
        )
        activity.lifecycleScope.launch(Dispatchers.Main) {
            Toast.makeText(
                activity,
                activity.resources.getString(R.string.ai_server_error),
                Toast.LENGTH_SHORT
            ).show()
            activity.finish()
        }
    }
}
