/*
 * Runs one image enhance request synchronously while a child coroutine of the receiver scope acts
 * as a 30-second watchdog. The two paths share the local isCallbackReceived flag and activity.job:
 * a return or any thrown Throwable sets the flag and cancels the watchdog. Timeout and failure
 * both show ai_server_error and finish the activity on the main thread.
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

internal fun CoroutineScope.checkRensaLiaBase(
    activity: EnhancePicActivity,
    processedBitmapPath: String
) {
    // Captured by the watchdog lambda, so setting it after the call tells a still-waiting watchdog
    // to do nothing.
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
        val startTime = System.currentTimeMillis()
        activity.startTimeMillis = startTime
        
        NoteLoggers.untitledLogger.log(
            3,
            "EnhancePicActivity",
            "=== 耗时统计 === 同步增强请求开始时间: $startTime"
        )
        // Not a suspend call, so it runs to completion here before the flag is set; the watchdog
        // acts only if this takes longer than 30 s.
        activity.doImageEnhance(processedBitmapPath)
        isCallbackReceived = true
        // Cancelling interrupts the pending delay, so the watchdog ends without reaching the flag
        // check.
        activity.job?.cancel()
        activity.job = null
    } catch (e: Throwable) {
        isCallbackReceived = true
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
