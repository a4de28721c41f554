/*
 * Plays a short one-shot vibration on a background coroutine, skips it when the OS proxy reports a
 * restriction, and logs when no context or vibrator is available.
 */
package com.oplus.note.scenecard.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OsdkProxyHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object VibrateUtils {

    /**
     * 震动，OS管控否决时不震动
     */
    @JvmStatic
    fun execVibrate(context: Context?) {
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "VibrateUtils", "execVibrate. no context")
            return
        }
        // The work runs on GlobalScope with the Default dispatcher, so the call returns at once
        // and the job is not tied to any lifecycle.
        GlobalScope.launch(Dispatchers.Default) {
            if (OsdkProxyHelper.isRestricted(1, context)) {
                return@launch
            }
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            when {
                vibrator == null -> NoteLoggers.untitledLogger.error("VibrateUtils", "fail to get vibrator service.")
                vibrator.hasVibrator() -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "VibrateUtils", "vibrate.")
                    // A 50 ms one-shot; -1 selects the device's default amplitude.
                    vibrator.vibrate(VibrationEffect.createOneShot(50, -1))
                }
                else -> NoteLoggers.untitledLogger.error("VibrateUtils", "no vibrator.")
            }
        }
    }
}
